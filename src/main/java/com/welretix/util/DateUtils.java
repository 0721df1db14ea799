/*
 * Formats the current time as text: each public formatter passes one fixed pattern to formatNow,
 * which formats currentTimeMillis with a new SimpleDateFormat in the default locale.
 */
package com.welretix.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

    private static String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";

    private static String dottedDateTimeFormat = "yyyy.MM.dd HH:mm:ss";

    private static String compactFormat = "yyyyMMddHHmmssSSS";

    private static String slashDateFormat = "yyyy/MM/dd";

    /**
     * formatDateTime uses the dotted pattern and formatCompactTime the millisecond pattern.
     */
    public static String formatDateTime() {
        return formatNow(dottedDateTimeFormat);
    }

    public static String formatCompactTime() {
        return formatNow(compactFormat);
    }

    public static String formatDate() {
        return formatNow(slashDateFormat);
    }

    /**
     * A new formatter is built on every call, so no SimpleDateFormat instance is shared between
     * calls or threads. An invalid pattern makes the constructor throw IllegalArgumentException.
     */
    public static String formatNow(String dateFormat) {
        String result = new SimpleDateFormat(dateFormat, Locale.getDefault())
                .format(currentTimeMillis());
        return result;
    }

    /**
     * The result is 0 only if the clock call throws, because the catch swallows any exception.
     */
    public static long currentTimeMillis() {
        long result = 0;
        try {
            result = System.currentTimeMillis();
        } catch (Exception e) {
        }
        return result;
    }
}
