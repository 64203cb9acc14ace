/*
 * Shows short or long toasts on the application context. A message sent from a background thread
 * is posted to a main-thread Handler first.
 */
package com.raldenex.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/** Short toasts on the application context; callable from any thread, an empty message shows nothing. */
public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        // A null or empty message returns at once, so nothing is shown.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppUtils.getApp(), msg, Toast.LENGTH_SHORT).show();
        } else {
            // On another thread the call goes through MAIN. show then runs again on the main
            // thread and takes the direct branch.
            showInThread(msg);
        }
    }

    public static void show(int resId) {
        show(AppUtils.getApp().getString(resId));
    }

    public static void showLong(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // The long toast is always posted, even from the main thread, so it appears on a later
            // turn of the main loop.
            MAIN.post(() -> Toast.makeText(AppUtils.getApp(), msg, Toast.LENGTH_LONG).show());
        }
    }

    public static void showInThread(String msg) {
        MAIN.post(() -> show(msg));
    }
}
