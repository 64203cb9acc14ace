// Stand-in for the QQ open SDK's UserInfo: answers with the kept identity's nickname.
package com.tencent.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final Context context;
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.context = context;
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("qq_standin", Context.MODE_PRIVATE);
        Handler main = new Handler(Looper.getMainLooper());
        // Answers from the locally kept identity, not QQ's servers: avatar URLs are empty and any
        // other openid gets 100030.
        if (token.getOpenId() == null || !token.getOpenId().equals(prefs.getString("openid", null))) {
            main.post(() -> listener.onError(new UiError(100030, "not signed in", null)));
            return;
        }
        final JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0).put("nickname", prefs.getString("nickname", ""))
                    .put("figureurl_qq_1", "").put("figureurl_qq_2", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> listener.onComplete(answer));
    }
}
