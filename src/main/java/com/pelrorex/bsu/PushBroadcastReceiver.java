/*
 * Receives push broadcasts and opens screens for the pushed "url" extra. When the app's process
 * counts as alive, it starts the main page loaded with the H5 address and, if a url was sent, a
 * web page above it in one back stack. Otherwise it passes the url to the splash screen. A
 * broadcast without extras starts nothing.
 */
package com.pelrorex.bsu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrira.shenhai.mvpbase.model.http.ApiConfig;
import com.syrira.shenhai.mvpbase.utils.LogUtil;
import com.pelrorex.bsu.bean.WebOpen;
import com.pelrorex.bsu.ui.activity.MainActivity;
import com.pelrorex.bsu.ui.activity.SplashActivity;
import com.pelrorex.bsu.ui.activity.WebActivity;
import com.pelrorex.bsu.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 接受推送广播
 **/

public class PushBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //用户端接收推送广播接收器 获取APP状态
        //判断app进程是否存活
        LogUtil.e("收到广播");
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String url = bundle.getString("url", "");
            Intent mainIntent = null;
            // Any nonzero result from AppUtils.isAppAlive is treated as the app running.
            if (AppUtils.isAppAlive(context, context.getPackageName()) != 0){//APP 存在
                //生成一个跳转到主页面的Intent
                mainIntent = MainActivity.getIntent(context, ApiConfig.INSTANCE.getH5Url());
                // NEW_TASK is needed because a receiver's context is not an Activity.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Intent targetIntent = WebActivity.getIntent(context, WebOpen.getOpen(url));
                List<Intent> intentList=new ArrayList<>();
                intentList.add(mainIntent);
                // startActivities stacks the array in order, so the web page shows on top and Back
                // leads to the main page. An empty url opens only the main page.
                if (!url.equals("")) {
                    intentList.add(targetIntent);
                    context.startActivities(intentList.toArray(new Intent[intentList.size()]));
                }else {
                    context.startActivity(mainIntent);
                }
            }else {//APP 不存在
                // A missing url arrives here as the "" default, not null.
                Intent splashIntent = SplashActivity.getIntent(context, url);
                splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(splashIntent);
            }
        }
    }
}
