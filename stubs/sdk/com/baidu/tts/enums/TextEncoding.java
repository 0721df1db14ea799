// Stand-in for the Baidu TTS SDK's TextEncoding enum: only the members this app calls.
package com.baidu.tts.enums;

public enum TextEncoding {
    GB18030("0", "GB18030"),
    BIG5("1", "BIG5"),
    UTF8("2", "UTF-8"),
    UTF16LE("3", "UTF-16LE");

    private final String code;
    private final String label;

    TextEncoding(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    /** Matches the code or the label; anything else gives UTF8. */
    public static TextEncoding parse(String value) {
        for (TextEncoding encoding : values()) {
            if (encoding.code.equals(value) || encoding.label.equalsIgnoreCase(value)) {
                return encoding;
            }
        }
        return UTF8;
    }
}
