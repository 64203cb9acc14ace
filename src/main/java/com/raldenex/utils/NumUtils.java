package com.raldenex.utils;

/** A count for display: as it is below ten thousand, else in 万 with one decimal. */
public class NumUtils {

    public static String numberFilter(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        return String.format(java.util.Locale.CHINA, "%.1f万", num / 10000f);
    }
}
