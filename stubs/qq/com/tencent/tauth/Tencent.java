// Stand-in for the QQ open SDK's Tencent: login answers as QQ does when the user allows access, for an identity made once and kept.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    static final long EXPIRES_IN = 7776000L;

    private final Context context;
    private final QQToken token;

    private Tencent(String appId, Context context) {
        this.context = context;
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public QQToken getQQToken() {
        return token;
    }

    /** Signs in the kept identity; the answer reaches the listener on the main thread. */
    public int login(Activity activity, String scope, IUiListener listener, boolean qrcode) {
        final SharedPreferences prefs = identity(context);
        token.setOpenId(prefs.getString("openid", null));
        token.setAccessToken(UUID.randomUUID().toString().replace("-", ""), String.valueOf(EXPIRES_IN));
        final JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0).put("openid", token.getOpenId()).put("access_token", token.getAccessToken())
                    .put("pay_token", "").put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(answer));
        return 0;
    }

    /** The login answer comes straight to the listener, so there is nothing to hand on here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** This device's QQ identity: made on first use, then kept. */
    static SharedPreferences identity(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("qq_standin", Context.MODE_PRIVATE);
        if (!prefs.contains("openid")) {
            String openid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString("openid", openid).putString("nickname", "QQ用户" + openid.substring(0, 4)).apply();
        }
        return prefs;
    }
}
