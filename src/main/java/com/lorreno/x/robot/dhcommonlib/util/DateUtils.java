package com.lorreno.x.robot.dhcommonlib.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化工具
 */
public class DateUtils {

    private static String format(String pattern, long millis) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // device time zone and locale apply.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Current time as "yyyyMMddHHmmss", used to name new files.
     */
    public static String getFileNameCurrentDate() {
        return format("yyyyMMddHHmmss", System.currentTimeMillis());
    }

    /**
     * "yyyy-MM-dd" of a time in seconds.
     */
    public static String secondToDate(long seconds) {
        // Seconds become milliseconds in long arithmetic; a value in milliseconds passed here
        // would land far in the future.
        return format("yyyy-MM-dd", seconds * 1000L);
    }

    /**
     * "HH:mm" of a time in seconds.
     */
    public static String secondToTime(long seconds) {
        return format("HH:mm", seconds * 1000L);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" of a time in milliseconds (callers pass seconds * 1000).
     */
    public static String secondToDateTime(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    /**
     * Whether two times in milliseconds fall on the same local calendar day.
     */
    public static boolean dateIsSame(long firstMillis, long secondMillis) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(firstMillis);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(secondMillis);
        // Year and day-of-year are compared in the default time zone; comparing the day alone
        // would match the same date in different years.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
