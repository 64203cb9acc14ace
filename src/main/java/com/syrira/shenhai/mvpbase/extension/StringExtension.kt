/*
 * String helpers for logging, a single reused toast and masking characters, plus a Context helper
 * that starts an activity class.
 */
package com.syrira.shenhai.mvpbase.extension

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.widget.Toast

import com.syrira.shenhai.mvpbase.App
import com.syrira.shenhai.mvpbase.utils.LogUtil

fun String.logD() {
    LogUtil.d(this)
}

fun String.logE() {
    LogUtil.e(this)
}

/**
 * One toast is shared by every call, so a new message replaces the text on screen.
 */
private var toast: Toast? = null
@SuppressLint("ShowToast")
fun String.toast() {
    if (null == toast) {
        toast =
            Toast.makeText(App.getInstance().applicationContext, this, Toast.LENGTH_SHORT)
    } else {
        toast?.setText(this)
    }
    toast?.show()
}

fun Context.start(activity: Class<*>) {
    startActivity(Intent(this@start.applicationContext, activity))
}

fun String.hide4(): String {
    // Indices 3 to 6 are replaced, e.g. "13812345678" becomes "138****5678"; the string needs at
    // least 7 characters.
    return this.replaceRange(3, 7, "****").toString()
}
