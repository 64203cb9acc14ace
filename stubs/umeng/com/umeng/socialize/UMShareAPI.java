// Stand-in for Umeng share SDK: sign-in answers as the platform does when the user allows access, with an identity made once per platform and kept.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class UMShareAPI {

    /** The action code Umeng passes to onComplete for getPlatformInfo. */
    public static final int ACTION_INFO = 2;

    private static final String PREFS = "umeng_standin";
    private static final String[] KEYS = {"uid", "openid", "unionid", "name", "gender", "iconurl"};
    private static UMShareAPI instance;

    private Context context;
    private UMShareConfig config = new UMShareConfig();

    private UMShareAPI(Context context) {
        this.context = context;
    }

    public static synchronized UMShareAPI get(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null) {
            instance = new UMShareAPI(app);
        } else {
            instance.context = app;
        }
        return instance;
    }

    /** No platform app is ever started here, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final Map<String, String> data = platform == null ? null : identity(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (data == null) {
                    listener.onError(null, ACTION_INFO, new IllegalArgumentException("no platform"));
                } else {
                    listener.onComplete(platform, ACTION_INFO, data);
                }
            }
        });
    }

    /** The user's identity on this platform, made on first use and kept in SharedPreferences. */
    private synchronized Map<String, String> identity(SHARE_MEDIA platform) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String prefix = platform.name() + ".";
        if (!prefs.contains(prefix + "uid")) {
            String openid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            String unionid = "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 27);
            String uid;
            switch (platform) {
                case WEIXIN:
                case WEIXIN_CIRCLE:
                    uid = unionid;
                    break;
                case QQ:
                    uid = openid;
                    break;
                default: // Weibo: a numeric user id, no open/union id of its own
                    uid = String.valueOf(1000000000L + new Random().nextInt(1000000000));
                    openid = uid;
                    unionid = "";
                    break;
            }
            prefs.edit()
                    .putString(prefix + "uid", uid)
                    .putString(prefix + "openid", openid)
                    .putString(prefix + "unionid", unionid)
                    .putString(prefix + "name", platform.getName() + "_" + uid.substring(uid.length() - 6))
                    .putString(prefix + "gender", "男")
                    .putString(prefix + "iconurl", "")
                    .commit();
        }
        Map<String, String> data = new HashMap<>();
        for (String key : KEYS) {
            data.put(key, prefs.getString(prefix + key, ""));
        }
        return data;
    }
}
