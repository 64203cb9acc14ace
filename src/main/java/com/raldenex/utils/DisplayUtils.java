/*
 * Reads the metrics from Resources.getSystem(), so the values follow the whole device display and
 * not any one activity's configuration.
 */
package com.raldenex.utils;

import android.content.res.Resources;

/** Screen size in pixels; dp to pixels. */
public class DisplayUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(float dp) {
        // Rounds to the nearest pixel. At density 2.75, 10 dp is 27.5 and becomes 28 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int sp2px(float sp) {
        // Uses scaledDensity, so the result grows with the user's font size setting as well as the
        // screen density.
        return Math.round(sp * Resources.getSystem().getDisplayMetrics().scaledDensity);
    }
}
