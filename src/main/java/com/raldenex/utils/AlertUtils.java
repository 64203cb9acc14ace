/*
 * Builds and shows a titled alert with a positive and a negative button in one call.
 */
package com.raldenex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A two-button alert. */
public class AlertUtils {

    public static void showAlert(Context context, String title, String msg, String positive,
                                 DialogInterface.OnClickListener onPositive, String negative,
                                 DialogInterface.OnClickListener onNegative) {
        // show() is called here, so callers get no dialog back to dismiss. A tap on either button
        // also closes the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(positive, onPositive).setNegativeButton(negative, onNegative).show();
    }
}
