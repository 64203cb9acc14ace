// Stand-in for Getui push SDK: the app's callback service; each start intent (client id or a message payload) is dispatched to one callback.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

/**
 * Start it with {@link #ACTION_MESSAGE} and a byte[] extra {@link #EXTRA_PAYLOAD} (optional String
 * extras "taskid", "messageid", "appid") to deliver a transparent push message, or with
 * {@link #ACTION_CLIENT_ID} and {@link #EXTRA_CLIENT_ID} for the registration id. Intents are handled
 * on the main thread, one at a time, and the service then stops itself.
 */
public abstract class GTIntentService extends Service {

    public static final String ACTION_MESSAGE = "com.igexin.sdk.action.MESSAGE";
    public static final String ACTION_CLIENT_ID = "com.igexin.sdk.action.CLIENT_ID";
    public static final String EXTRA_PAYLOAD = "payload";
    public static final String EXTRA_CLIENT_ID = "clientid";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            onHandleIntent(intent);
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        if (ACTION_CLIENT_ID.equals(intent.getAction())) {
            String id = intent.getStringExtra(EXTRA_CLIENT_ID);
            onReceiveClientId(this, id != null ? id : PushManager.getInstance().getClientid(this));
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            String taskId = intent.getStringExtra("taskid");
            String messageId = intent.getStringExtra("messageid");
            GTTransmitMessage msg = new GTTransmitMessage(
                    intent.getByteArrayExtra(EXTRA_PAYLOAD),
                    taskId != null ? taskId : UUID.randomUUID().toString(),
                    messageId != null ? messageId : UUID.randomUUID().toString(),
                    intent.getStringExtra("appid"),
                    getPackageName(),
                    PushManager.getInstance().getClientid(this));
            onReceiveMessageData(this, msg);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onReceiveServicePid(Context context, int pid) {
    }

    public void onReceiveClientId(Context context, String clientid) {
    }

    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
    }

    public void onReceiveOnlineState(Context context, boolean online) {
    }

    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }
}
