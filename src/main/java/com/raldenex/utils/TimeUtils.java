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

    /** Milliseconds since 1970 as "yyyy-MM-dd HH:mm". */
    public static String toY_M_D_H_M(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(ms));
    }

    /** Seconds since 1970 as "yyyy.MM.dd". */
    public static String toY_M_D_Dot(long seconds) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(new Date(seconds * 1000));
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String SecToBuildTimeMilli(long seconds) {
        return toVideoTimeBySecond((int) seconds);
    }

    /** A time in seconds as "刚刚", "N分钟前", "N小时前", "N天前", or its date after a month. */
    public static String toTimeAgo(long seconds) {
        long ago = System.currentTimeMillis() / 1000 - seconds;
        if (ago < 60) {
            return "刚刚";
        } else if (ago < 3600) {
            return ago / 60 + "分钟前";
        } else if (ago < 86400) {
            return ago / 3600 + "小时前";
        } else if (ago < 30 * 86400) {
            return ago / 86400 + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }

    public static String toVideoTime(long ms) {
        return toVideoTimeBySecond((int) (ms / 1000));
    }

    public static String toVideoTimeBySecond(int seconds) {
        int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }
}
