/*
 * Gives any Context a fresh SharedPref; the receiver itself is never used.
 */
package com.syrira.shenhai.mvpbase.extension

import android.content.Context

import com.syrira.shenhai.mvpbase.utils.SharedPref

fun Context.getSharedPref(): SharedPref {
    return SharedPref.newInstance()
}
