/*
 * Keeps one Share per activity in a weak map. share() replaces any open panel with a list dialog
 * of two targets. Picking one first reports that target's key to the optional callback, then sends
 * the page as a web-page message to the chat scene or the timeline scene. The SDK's answer is
 * posted to the default EventBus, so screens get it by subscribing to BaseResp.
 */
package com.raldenex.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.raldenex.sns.SNSConfig;
import com.raldenex.sns.SNSEnum;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.standin.WeChatApp;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The share panel of a screen: the user picks a platform, the page goes to it through WeChat, and
 * WeChat's answer is posted on EventBus as a BaseResp.
 */
public class Share {

    private static final Map<Activity, Share> shares = new WeakHashMap<>();
    /**
     * Labels and keys are paired by index: the dialog's which picks from both, and index 0 sends
     * to the session scene while any other index sends to the timeline.
     */
    private static final String[] PLATFORMS = {"微信好友", "朋友圈"};
    private static final String[] PLATFORM_KEYS = {"weixin", "weixin_circle"};

    private final Activity activity;
    Dialog shareDialog;

    protected Share(Activity activity) {
        this.activity = activity;
    }

    /**
     * The same activity always gets the same instance, so every caller for that activity shares
     * one shareDialog field; TranslucentShareActivity reads that field right after share().
     */
    public static Share getInstance(Activity activity) {
        Share share = shares.get(activity);
        if (share == null) {
            share = new Share(activity);
            shares.put(activity, share);
        }
        return share;
    }

    public void share(String imageUrl, String url, String title, String desc, IShareCallback callback) {
        // Dismissing first means each Share has at most one panel open.
        dismissShareDialog();
        shareDialog = new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(PLATFORMS, (dialog, which) -> {
                    if (callback != null) {
                        callback.shareCallback(PLATFORM_KEYS[which]);
                    }
                    toWeChat(which == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline, url, title, desc);
                })
                .show();
    }

    /** The same panel; the platform chosen reaches the callback before the page is sent. */
    public void shareCallback(String imageUrl, String url, String title, String desc, IShareCallback callback) {
        share(imageUrl, url, title, desc, callback);
    }

    public void dismissShareDialog() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        // Cleared even when not showing, so a second call does nothing.
        shareDialog = null;
    }

    private void toWeChat(int scene, String url, String title, String desc) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time makes the transaction tag differ between sends made in different milliseconds;
        // the SDK answer echoes it back.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        // The app id comes from SNSConfig for WEIXIN and is registered again on each send.
        String appId = SNSConfig.getPlatformConfig(SNSEnum.WEIXIN).getAppid();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        WeChatApp.sendReq(activity, api, req, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
            }

            @Override
            public void onResp(BaseResp resp) {
                // Every answer is posted unfiltered, so subscribers check the transaction or the
                // error code themselves.
                EventBus.getDefault().post(resp);
            }
        });
    }

    public interface IShareCallback {
        void shareCallback(String platform);
    }
}
