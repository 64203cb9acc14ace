package com.raldenex.utils;

import java.util.Date;

/** Dates and video durations as text. */
public class TimeUtils {

    public static String toY_M_D_M_D(long time) {
        return FormatUtils.getSDF("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /** ms → "mm:ss", or "h:mm:ss" from one hour on. */
    public static String toVideoTime(long ms) {
        return toVideoTimeBySecond((int) (ms / 1000));
    }

    public static String toVideoTimeBySecond(int seconds) {
        int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }
}
