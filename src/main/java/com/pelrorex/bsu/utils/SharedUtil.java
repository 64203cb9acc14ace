/*
 * Wraps the private SharedPreferences file named by SharedPref.PREFS_KEY, so values written here
 * and through SharedPref live in the same store.
 */
package com.pelrorex.bsu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrira.shenhai.mvpbase.utils.SharedPref;

/**
 * 与 SharedPref 共用 "bisu" 文件
 */
public class SharedUtil {
    private final SharedPreferences prefs;

    public SharedUtil(Context context) {
        prefs = context.getSharedPreferences(SharedPref.PREFS_KEY, Context.MODE_PRIVATE);
    }

    public void saveStringValue(String key, String value) {
        // apply writes to disk in the background, but the new value can be read back at once from
        // memory.
        prefs.edit().putString(key, value).apply();
    }

    public String getStringValueByKey(String key) {
        // Returns null when the key was never stored.
        return prefs.getString(key, null);
    }

    public void saveBooleanValue(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
