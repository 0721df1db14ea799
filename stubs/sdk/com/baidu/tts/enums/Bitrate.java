// Stand-in for the Baidu TTS SDK's Bitrate enum: only the members this app calls.
package com.baidu.tts.enums;

public enum Bitrate {
    BV_16K("0"),
    AMR_6K6("1"),
    AMR_8K85("2"),
    AMR_12K65("3"),
    OPUS_8K("4"),
    OPUS_16K("5");

    private final String code;

    Bitrate(String code) {
        this.code = code;
    }

    /** Matches the code or the name; anything else gives null. */
    public static Bitrate parse(String value) {
        for (Bitrate bitrate : values()) {
            if (bitrate.code.equals(value) || bitrate.name().equalsIgnoreCase(value)) {
                return bitrate;
            }
        }
        return null;
    }
}
