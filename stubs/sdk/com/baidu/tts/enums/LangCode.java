// Stand-in for the Baidu TTS SDK's LangCode enum: only the members this app calls.
package com.baidu.tts.enums;

public enum LangCode {
    ZH("ZH"),
    EN("EN");

    private final String code;

    LangCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** Unknown or null codes give ZH. */
    public static LangCode parse(String code) {
        for (LangCode lang : values()) {
            if (lang.code.equalsIgnoreCase(code)) {
                return lang;
            }
        }
        return ZH;
    }
}
