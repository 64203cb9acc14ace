// Stand-in for the Weibo SDK's WbSdk: keeps the app's auth info for the sign-in.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    /** The installed auth info, null before install. */
    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
