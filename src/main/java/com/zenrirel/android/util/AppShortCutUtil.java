package com.zenrirel.android.util;

import android.content.Context;

/** The unread count shown on the launcher icon, kept for the launcher to read. */
public class AppShortCutUtil {

    public static void setCount(int count, Context context) {
        context.getApplicationContext().getSharedPreferences("app_badge", Context.MODE_PRIVATE)
                .edit().putInt("count", count).apply();
    }
}
