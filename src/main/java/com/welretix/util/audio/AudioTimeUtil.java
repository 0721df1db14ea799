package com.welretix.util.audio;

/**
 * Durations of mono PCM: ms = bytes * 8 * 1000 / (bits * rate), computed in long/double so that
 * large files do not overflow int.
 */
public class AudioTimeUtil {

    public static double calculateDuration(long bytes, int bits, int rate) {
        return bytes * 8.0 * 1000.0 / ((double) bits * rate);
    }

    public static int getPcmDuration(int bytes, int bits, int rate) {
        // Example: 32000 bytes at 16 bits and 16000 Hz gives 256000000 / 256000 = 1000 ms;
        // fractions truncate.
        return (int) (bytes * 8L * 1000L / ((long) bits * rate));
    }

    public static int getDurationMs(int bytes, int bits, int rate) {
        return getPcmDuration(bytes, bits, rate);
    }
}
