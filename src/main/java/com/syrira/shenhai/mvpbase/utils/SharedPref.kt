/*
 * Exposes the app's private preferences file, named by PREFS_KEY, as string properties. Each
 * getter returns the stored value, or an empty string when none is stored, and each setter writes
 * through apply. An instance holds only the preferences handle, so every newInstance call sees the
 * same stored data.
 */
package com.syrira.shenhai.mvpbase.utils

import android.content.Context

import com.syrira.shenhai.mvpbase.App

open class SharedPref {
    /**
     * App's instance must already exist when any SharedPref is constructed.
     */
    private val prefs =
        App.getInstance().getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE)

    companion object {
        const val PREFS_KEY = "bisu"
        private const val KEY_TOKEN = "token"
        private const val KEY_STAT = "stat"
        private const val KEY_IMG = "imgUrl"
        private const val KEY_PUSH = "PUSH_URL"
        private const val KEY_SPLASH = "splash"


        fun newInstance(): SharedPref {
            return SharedPref()
        }
    }

    /**
     * token
     */
    var token: String
        get() {
            return prefs.getString(KEY_TOKEN, "")
        }
        set(token) = prefs.edit().putString(KEY_TOKEN, token).apply()


    /**
     * Stored under the "stat" key; ApiConfig appends this value as the bar parameter of H5 links.
     */
    var density: String
        get() {
            return prefs.getString(KEY_STAT, "")
        }
        set(density) = prefs.edit().putString(KEY_STAT, density).apply()

    var imgUrl: String
        get() {
            return prefs.getString(KEY_IMG, "")
        }
        set(imgUrl) = prefs.edit().putString(KEY_IMG, imgUrl).apply()

    var splashData: String
        get() {
            return prefs.getString(KEY_SPLASH, "")
        }
        set(splashData) = prefs.edit().putString(KEY_SPLASH, splashData).apply()

    var pushUrl: String
        get() {
            return prefs.getString(KEY_PUSH, "")
        }
        set(pushUrl) = prefs.edit().putString(KEY_PUSH, pushUrl).apply()
}
