/*
 * Keeps at most one progress dialog in a static field. Each show closes the previous dialog before
 * making a new one, and closeHUD dismisses it and clears the field, so calling close more than
 * once does nothing.
 */
package com.raldenex.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/** One progress dialog at a time, shown while a request runs. */
public class ProgressDialogUtils {
    /**
     * Holds the dialog, and with it the context it was built from, until closeHUD clears it.
     */
    private static ProgressDialog dialog;

    public static void show(Context context) {
        showHUD(context, null);
    }

    public static void showHUD(Context context, String message) {
        // Closing the previous dialog first keeps at most one dialog on screen.
        closeHUD();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // The dialog is not cancelable, so back does not remove it and a request callback must
        // call closeHUD.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void show(Context context, String message, boolean cancelable, DialogInterface.OnCancelListener onCancel) {
        showHUD(context, message);
        // These are applied after showHUD has shown the dialog, replacing its non-cancelable
        // default.
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(onCancel);
    }

    public static void stop() {
        closeHUD();
    }

    public static void closeHUD() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException gone) {
                // its screen has already closed
            }
            // The field is cleared even when dismiss threw, so the next call starts fresh.
            dialog = null;
        }
    }
}
