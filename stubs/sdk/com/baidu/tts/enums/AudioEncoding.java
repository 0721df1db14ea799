// Stand-in for the Baidu TTS SDK's AudioEncoding enum: only the members this app calls.
package com.baidu.tts.enums;

public enum AudioEncoding {
    BV("0"),
    AMR("1"),
    OPUS("2"),
    PCM("3");

    private final String code;

    AudioEncoding(String code) {
        this.code = code;
    }

    /** Matches the code or the name; anything else gives null. */
    public static AudioEncoding parse(String value) {
        for (AudioEncoding encoding : values()) {
            if (encoding.code.equals(value) || encoding.name().equalsIgnoreCase(value)) {
                return encoding;
            }
        }
        return null;
    }
}
