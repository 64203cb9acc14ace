/*
 * Runs library set-up once per process in onCreate: the utility helpers, the router, and the class
 * name of the account module's main screen. pushDeviceToken sends the given id with a fixed
 * device_type through an asynchronous post whose callbacks are all empty, so callers learn neither
 * success nor failure.
 */
package com.zenrirel.android;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.raldenex.account.account.XAccount;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.base.XResponse;
import com.raldenex.ugc.push.DTokenBean;
import com.raldenex.ugc.push.PushAPI;
import com.raldenex.utils.AppUtils;
import com.zenrirel.android.ui.MainActivity;

/** The application: sets up what the screens rely on; app-wide calls. */
public class GlobalData extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
        // Routes must be loaded before any navigation, and onCreate runs before the first
        // activity, so screens can navigate from their own start.
        ARouter.init(this);
        XAccount.setAppMainActivityCls(MainActivity.class.getName());
    }

    /** Registers this device's push id for the signed-in user (platform 3: Android). */
    public static void pushDeviceToken(String regId) {
        XHttp.post(PushAPI.class).setDeviceToken(new XRequest().add("token", regId).add("device_type", 3))
                .enqueue(new XCallback<XResponse<DTokenBean>>() {
                    @Override
                    public void onSuccess(XResponse<DTokenBean> data) {
                    }

                    @Override
                    public void onErrCode(String code, String msg, XResponse<DTokenBean> data) {
                    }

                    @Override
                    public void onFailure(String msg) {
                    }
                });
    }
}
