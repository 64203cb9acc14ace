/*
 * Makes an activity's status bar white with dark icons; the assignment replaces any
 * systemUiVisibility flags that were set before.
 */
package com.syrira.shenhai.mvpbase.utils

import android.app.Activity
import android.graphics.Color
import android.view.View

/**
 * 状态栏适配：白色状态栏，深色图标
 */
object SystemFit {
    fun fitSystemWhite(activity: Activity) {
        activity.window.statusBarColor = Color.WHITE
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
