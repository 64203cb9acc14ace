/*
 * Login gating for live features: each should-show check returns false when the user already meets
 * its requirement, and otherwise calls login and returns true so the caller can stop. login sends
 * a logged-in user without a bound phone to phone binding and everyone else to optional login,
 * both started for a result.
 */
package com.milelio.xapp.live.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.raldenex.account.account.BindPhoneActivity;
import com.raldenex.account.account.UserLoginActivity;
import com.raldenex.account.account.XAccount;
import com.raldenex.user.UserManager;

public class LiveUtils {
    public static boolean isTrafficDirectPlay = true;

    public static boolean shouldShowLoginPhoneDialog(Context context) {
        if (UserManager.isLogined() && UserManager.isBindPhone()) {
            return false;
        }
        login(context);
        return true;
    }

    public static boolean shouldShowLoginDialog(Context context) {
        if (UserManager.isLogined()) {
            return false;
        }
        login(context);
        return true;
    }

    public static void login(Context context) {
        // Only an Activity can start a screen for a result; with any other Context nothing is
        // launched, though the should-show callers still return true.
        if (context instanceof Activity) {
            Intent intent;
            if (UserManager.isLogined() && !UserManager.isBindPhone()) {
                intent = new Intent(context, BindPhoneActivity.class);
                ((Activity) context).startActivityForResult(intent, XAccount.BIND_REQUEST_CODE);

            } else {
                intent = new Intent(context, UserLoginActivity.class);
                intent.putExtra(XAccount.LOGOIN_TYPE_KEY, XAccount.LOGOIN_TYPE_OPTIONAL);
                ((Activity) context).startActivityForResult(intent, XAccount.LOGOIN_REQUEST_CODE);
            }
        }
    }
}
