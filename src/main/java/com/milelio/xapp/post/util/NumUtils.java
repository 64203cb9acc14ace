package com.milelio.xapp.post.util;

import java.util.Locale;

/** Counts as the lists show them: 12345 becomes "1.2万". */
public class NumUtils {
    public static String numberFilter(int num) {
        if (num < 10000) return String.valueOf(num);
        return String.format(Locale.US, "%.1f万", num / 10000f);
    }
}
