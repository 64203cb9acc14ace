package com.raldenex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates and durations as the lists show them. */
public class TimeUtils {

    /** Seconds since 1970 as "MM-dd HH:mm" this year, "yyyy-MM-dd HH:mm" before. */
    public static String toY_M_D_M_D(long seconds) {
        Date date = new Date(seconds * 1000);
        String year = new SimpleDateFormat("yyyy", Locale.US).format(new Date());
        String pattern = year.equals(new SimpleDateFormat("yyyy", Locale.US).format(date)) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String SecToBuildTimeMilli(long seconds) {
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
