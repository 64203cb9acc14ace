package com.raldenex.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Date formats. */
public class FormatUtils {

    public static SimpleDateFormat getSDF(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }
}
