/*
 * Queries external storage through Android's Environment and StatFs: whether it is mounted, its
 * root path, and the free bytes under a directory. Failures are logged through LogUtil rather than
 * thrown.
 */
package com.welretix.util;

import android.os.Environment;
import android.os.StatFs;

import com.welretix.util.log.LogUtil;

public class SdCardHelper {
    private static String storagePath = null;

    public static boolean isMounted() {
        String state = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            LogUtil.debugWithThrowable("welretix_SDCardHelper", "", e);
        }
        // If the state query throws, state stays null and the result is false.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static long getAvailableSpace(String dir) {
        long result = 0;
        try {
            StatFs fs = new StatFs(dir);
            // getBlockSize returns an int that is widened to long here, so the product below is
            // computed in long arithmetic.
            final long blockSize = fs.getBlockSize();
            final long availableBlocks = fs.getAvailableBlocks();
            LogUtil.debug("welretix_SDCardHelper", dir + " blockSize=" + blockSize
                    + " availableBlocks=" + availableBlocks);
            // four blocks are kept in reserve
            result = blockSize * (availableBlocks - 4);
            // With 4096-byte blocks and 10 free blocks the result is 4096 × 6 = 24576. Fewer than
            // four free blocks gives a negative product, which is clamped to 0, as is any StatFs
            // failure.
            if (result < 0) {
                result = 0;
            }
        } catch (Exception e) {
            LogUtil.debugWithThrowable("welretix_SDCardHelper", "getAvailableSpace", e);
        }
        return result;
    }

}
