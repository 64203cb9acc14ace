/*
 * Finds the Activity behind a Context and hides the soft keyboard of an activity's focused view.
 */
package com.raldenex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ActivityUtils {

    /** The activity behind a context, or null. */
    public static Activity getActivity(Context context) {
        // Unwraps one ContextWrapper layer at a time. For example, a ContextThemeWrapper around an
        // activity yields the activity after one getBaseContext step. A chain that ends in a
        // context that is not a wrapper returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // The keyboard is hidden through the focused view's window token. When nothing has focus,
        // nothing is done.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
