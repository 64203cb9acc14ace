/*
 * Static helpers that prepare a window or view for full-screen display: one sets the window's
 * not-focusable flag, two apply fixed system-UI visibility values, and the dialog helper applies
 * the sticky value to the dialog's decor view and then clears the not-focusable flag again.
 */
package com.milelio.xapp.live.utils;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class FullScreenUtils {

    public static void setNotFocusable(Window window) {
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public static void setStickFullScreen(View view) {
        view.setSystemUiVisibility(5894);
    }

    public static void hideStatusBar(View decorView) {
        decorView.setSystemUiVisibility(5380);
    }

    public static void hideNavigationBar(Dialog dialog) {
        setStickFullScreen(dialog.getWindow().getDecorView());
        if (dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
}
