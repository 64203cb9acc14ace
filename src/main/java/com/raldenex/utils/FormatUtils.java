/*
 * Formats application string resources and makes date formats in the device's default locale.
 */
package com.raldenex.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Formats a string resource of the application. */
public class FormatUtils {

    public static String format(int resId, Object... args) {
        return AppUtils.getApp().getString(resId, args);
    }

    public static SimpleDateFormat getSDF(String pattern) {
        // Each call returns a new SimpleDateFormat, so callers do not share one instance.
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }
}
