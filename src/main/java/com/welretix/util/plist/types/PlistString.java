package com.welretix.util.plist.types;

/**
 * A string value; other leaf values (integer, real, date, data, true, false) are kept as their
 * text too.
 */
public class PlistString extends PlistValue {
    private final String value;

    public PlistString(String value) {
        // The text is kept as given, with no conversion to a number, date or boolean.
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
