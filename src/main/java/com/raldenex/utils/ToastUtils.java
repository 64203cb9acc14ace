package com.raldenex.utils;

import android.widget.Toast;

/** Short messages to the user. */
public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(AppUtils.getApp(), msg, Toast.LENGTH_SHORT).show();
    }
}
