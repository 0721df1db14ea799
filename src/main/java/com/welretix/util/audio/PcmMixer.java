package com.welretix.util.audio;

public class PcmMixer {

    /**
     * Returns a new array of exactly count samples, each bgm * bgmGain + voice * voiceGain
     * clamped to the 16-bit range.
     */
    public static short[] mix(short[] bgm, float bgmGain, short[] voice, float voiceGain, int count) {
        short[] result = new short[count];
        for (int i = 0; i < count; i++) {
            // Summed in float and truncated toward zero before clamping; bgm and voice must each
            // hold at least count samples.
            int value = (int) (bgm[i] * bgmGain + voice[i] * voiceGain);
            if (value > Short.MAX_VALUE) {
                value = Short.MAX_VALUE;
            } else if (value < Short.MIN_VALUE) {
                value = Short.MIN_VALUE;
            }
            result[i] = (short) value;
        }
        return result;
    }

    /**
     * Little-endian bytes of the samples, 2 * s.length long.
     */
    public static byte[] toBytes(short[] s) {
        byte[] result = new byte[s.length * 2];
        for (int i = 0; i < s.length; i++) {
            // The cast keeps the low byte and the shift gives the high byte, the inverse of
            // PcmConverter.toShorts.
            result[2 * i] = (byte) s[i];
            result[2 * i + 1] = (byte) (s[i] >> 8);
        }
        return result;
    }
}
