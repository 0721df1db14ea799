package com.welretix.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

    private static String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";

    private static String compactFormat = "yyyy.MM.dd HH:mm:ss";

    private static String dateFormat = "yyyyMMddHHmmssSSS";

    private static String dotDateTimeFormat = "yyyy/MM/dd";

    /**
     * The pattern names are swapped: formatDateTime uses the dotted pattern and formatCompactTime
     * the millisecond pattern.
     */
    public static String formatDateTime() {
        return format2(compactFormat);
    }

    public static String formatCompactTime() {
        return format2(dateFormat);
    }

    public static String formatDate() {
        return format2(dotDateTimeFormat);
    }

    /**
     * A new SimpleDateFormat is made per call, so concurrent callers share no formatter state.
     */
    public static String format2(String dateFormat) {
        String result = new SimpleDateFormat(dateFormat, Locale.getDefault())
                .format(currentTimeMillis());
        return result;
    }

    public static long currentTimeMillis() {
        long result = 0;
        try {
            result = System.currentTimeMillis();
        } catch (Exception e) {
        }
        return result;
    }
}
