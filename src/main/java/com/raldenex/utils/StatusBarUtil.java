/*
 * Controls the status bar. It can paint the bar one colour, lay the content under a transparent
 * bar with a header view pushed down by the bar's height, or switch the bar's icons to dark.
 * setTranslucentForImageView does the window flags and the one-time header offset, the Fragment
 * overloads pass straight to it, and statusBarHeight supplies the offset in pixels from the system
 * dimension.
 */
package com.raldenex.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/** Status bar colour and see-through status bar over a header view. */
public class StatusBarUtil {

    public static void setColor(Activity activity, int color, int alpha) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds,
        // so this flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** The content goes under a transparent status bar; the header view is padded below it. */
    public static void setTranslucentForImageView(Activity activity, View needOffsetView) {
        Window window = activity.getWindow();
        // Colour 0 is fully transparent black, so the content under the bar shows through.
        window.setStatusBarColor(0);
        // The flags are ORed into the current visibility, so flags set earlier stay on.
        // LAYOUT_FULLSCREEN lets the content draw behind the status bar.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The tag marks a view that is already offset, so a second call does not pad it again. A
        // view that already carries any other tag is never padded.
        if (needOffsetView != null && needOffsetView.getTag() == null) {
            needOffsetView.setTag(Boolean.TRUE);
            int top = statusBarHeight(activity);
            // For example, a top padding of 10 px with a 63 px bar becomes 73 px.
            needOffsetView.setPadding(needOffsetView.getPaddingLeft(), needOffsetView.getPaddingTop() + top,
                    needOffsetView.getPaddingRight(), needOffsetView.getPaddingBottom());
            ViewGroup.LayoutParams lp = needOffsetView.getLayoutParams();
            // Only a fixed pixel height grows, from 150 to 213 in the same example, so the content
            // keeps its room. MATCH_PARENT and WRAP_CONTENT are negative and are left as they are.
            if (lp != null && lp.height > 0) lp.height += top;
        }
    }

    public static void setTranslucentForImageViewInFragment(AppCompatActivity activity, View needOffsetView) {
        setTranslucentForImageView(activity, needOffsetView);
    }

    public static void setTranslucentForImageViewInFragment(AppCompatActivity activity, int statusBarAlpha, View needOffsetView) {
        setTranslucentForImageView(activity, needOffsetView);
    }

    /** Dark status bar text on a light bar. */
    public static void setLightMode(Activity activity) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so older versions keep
        // light icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private static int statusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Gives 0 when the system has no such dimension, so no offset is added.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
