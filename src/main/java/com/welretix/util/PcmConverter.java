package com.welretix.util;

public class PcmConverter {

    /**
     * Decodes byteCount / 2 little-endian 16-bit samples into dest[0..]. dest itself is returned
     * when it is large enough; otherwise a new array of exactly that many samples.
     */
    public static short[] toShorts(byte[] src, int byteCount, short[] dest) {
        // An odd trailing byte is ignored.
        int count = byteCount / 2;
        if (dest == null || dest.length < count) {
            dest = new short[count];
        }
        for (int i = 0; i < count; i++) {
            // The low byte is masked to 0..255 and the high byte keeps its sign: bytes 0x34, 0x12
            // give 0x1234.
            dest[i] = (short) ((src[2 * i] & 0xff) | (src[2 * i + 1] << 8));
        }
        return dest;
    }
}
