package com.welretix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileMover {

    /**
     * Same as moveFile, but reports failure as false instead of throwing.
     */
    public static boolean renameFile(String src, String dst) {
        try {
            moveFile(new File(src), new File(dst));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Moves src to dst, replacing dst and creating its parent folder: a rename when possible,
     * otherwise a copy followed by deleting src.
     */
    public static void moveFile(File src, File dst) throws IOException {
        File parent = dst.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // dst is removed first because renameTo can fail when the target exists.
        if (dst.exists()) {
            dst.delete();
        }
        // renameTo fails across file systems; the copy below covers that case.
        if (src.renameTo(dst)) {
            return;
        }

        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                // Both streams are closed even when the copy throws; src is then kept and dst may
                // be partial.
                out.close();
            }
        } finally {
            in.close();
        }
        // Reached only after a full copy; a failed delete leaves both files and is reported.
        if (!src.delete()) {
            throw new IOException("cannot delete " + src);
        }
    }
}
