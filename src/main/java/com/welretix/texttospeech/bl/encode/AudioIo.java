package com.welretix.texttospeech.bl.encode;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers of the PCM to MP3 conversion.
 */
class AudioIo {

    /**
     * Creates the parent folders of path and deletes an old file there.
     */
    static void prepareOutput(String path) throws IOException {
        File file = new File(path);
        File parent = file.getAbsoluteFile().getParentFile();
        // A folder that cannot be made fails here rather than at the first write.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // The old file is removed so the output starts empty.
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot delete " + file);
        }
    }

    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Close errors are only printed.
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills buf as far as the file allows; returns the bytes read, 0 at the end of the file.
     */
    static int readPcm(FileInputStream in, byte[] buf) throws IOException {
        int total = 0;
        while (total < buf.length) {
            // read may return fewer bytes than asked. The loop stops only when buf is full or at
            // end of file, so a short count means the last block.
            int n = in.read(buf, total, buf.length - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    /**
     * Writes len bytes of encoder output; nothing when len <= 0.
     */
    static void writeMp3(FileOutputStream out, byte[] buf, int len) throws IOException {
        // Encoder calls can return 0 bytes; nothing is written then.
        if (len > 0) {
            out.write(buf, 0, len);
        }
    }
}
