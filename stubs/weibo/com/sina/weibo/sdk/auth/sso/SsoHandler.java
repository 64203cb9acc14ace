// Stand-in for the Weibo SDK's SsoHandler: authorize answers as Weibo does when the user allows access, for an identity made once and kept.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {
    static final long EXPIRES_MS = 30L * 24 * 3600 * 1000;

    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    /** The answer reaches the listener on the main thread. */
    public void authorize(final WbAuthListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (WbSdk.getAuthInfo() == null) {
            main.post(() -> listener.onFailure(new WbConnectErrorMessage("-1", "WbSdk not installed")));
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("weibo_standin", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(1000000000L + new Random().nextInt(900000000));
            prefs.edit().putString("uid", uid).apply();
        }
        final Oauth2AccessToken token = new Oauth2AccessToken(uid, UUID.randomUUID().toString().replace("-", ""),
                System.currentTimeMillis() + EXPIRES_MS);
        main.post(() -> listener.onSuccess(token));
    }

    /** The answer comes straight to the listener, so there is nothing to hand on here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
