/*
 * Loads a drawable and sets its bounds to its own intrinsic width and height.
 */
package com.raldenex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** A drawable with its bounds set, for setCompoundDrawables. */
public class DrawableUtils {

    public static Drawable getDrawable(Context context, int id) {
        Drawable drawable = ContextCompat.getDrawable(context, id);
        // The bounds run from (0, 0) to the intrinsic size, so the drawable is shown at its
        // natural size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
