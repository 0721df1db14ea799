/*
 * Parses decimal text without throwing. Null, empty, padded (as in " 2") or out-of-range text
 * returns the given default, or 0 for parseInt.
 */
package com.welretix.util;

public class NumberParser {

    public static final int parseInt(String value) {
        return parseIntOrDefault(value, 0);
    }

    public static final int parseIntOrDefault(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {

        }
        return defaultValue;
    }

    public static final long parseLongOrDefault(String value, long defaultValue) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {

        }
        return defaultValue;
    }
    
}
