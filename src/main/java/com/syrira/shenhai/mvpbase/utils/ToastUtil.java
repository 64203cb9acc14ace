/*
 * Shows short toasts on the application context. toast builds a new Toast on every call, while
 * shortShow keeps one static Toast, creates it on first use and afterwards only gives it new text.
 */
package com.syrira.shenhai.mvpbase.utils;

import android.annotation.SuppressLint;
import android.widget.Toast;

import com.syrira.shenhai.mvpbase.App;

public class ToastUtil {
    private static Toast toast = null;

    public static void toast(String str) {
        Toast.makeText(App.getInstance(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 回收Toast
     * 防止出现大量消息堆积，还没显示完就进入待显示列表
     */
    @SuppressLint("ShowToast")
    public static void shortShow(String msg) {
        if (toast == null) {
            toast = Toast.makeText(App.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}
