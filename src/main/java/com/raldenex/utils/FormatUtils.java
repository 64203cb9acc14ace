package com.raldenex.utils;

/** Formats a string resource of the application. */
public class FormatUtils {

    public static String format(int resId, Object... args) {
        return AppUtils.getApp().getString(resId, args);
    }
}
