/*
 * Receives push SDK callbacks as a GTIntentService. Only pass-through messages are acted on; the
 * client id is logged, and the other callbacks do nothing. Each message payload is parsed as JSON
 * with a type and an id, turned into a page address by ApiConfig.getPushH5Url, and put as the url
 * extra of a broadcast to PushBroadcastReceiver. That broadcast is wrapped in a PendingIntent and
 * shown as an auto-cancelling notification on the push channel, so a tap hands the address to the
 * receiver.
 */
package com.pelrorex.bsu.ui.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.pelrorex.bsu.PushBroadcastReceiver;
import com.pelrorex.bsu.R;
import com.syrira.shenhai.mvpbase.model.http.ApiConfig;
import com.syrira.shenhai.mvpbase.utils.LogUtil;

/**
 * 接收个推透传消息 {type, id}，生成通知，点击后交给 PushBroadcastReceiver
 */
public class DemoIntentService extends GTIntentService {
    private static final String CHANNEL = "push";

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtil.e("clientid: " + clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // The payload bytes are decoded with the platform default charset. fastjson's getIntValue
        // gives 0 when type is missing.
        JSONObject data = JSONObject.parseObject(new String(msg.getPayload()));
        String url = ApiConfig.INSTANCE.getPushH5Url(data.getIntValue("type"), data.getString("id"));
        Intent intent = new Intent(context, PushBroadcastReceiver.class);
        intent.putExtra("url", url);
        // The current time, cut to an int, serves as both the PendingIntent request code and the
        // notification id. Messages arriving in different milliseconds therefore get separate
        // notifications, and FLAG_UPDATE_CURRENT does not overwrite an earlier url extra.
        int id = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not add a second channel, so this call
        // can safely run on every message.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "推送", NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("您有一条新消息")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        manager.notify(id, notification);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage message) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage message) {
    }
}
