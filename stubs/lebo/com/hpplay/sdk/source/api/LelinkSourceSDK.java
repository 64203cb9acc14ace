// Stands in for the Lebo (hpplay) cast SDK's entry point. Its authorisation of the app id and secret is the SDK maker's
// licence check and stays in force: no licence is granted here, so binding fails and a search reports status -1 with no
// receiver, as the real SDK does for credentials it does not accept. Without a bound SDK no receiver is reached.
package com.hpplay.sdk.source.api;

import android.content.Context;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LelinkSourceSDK {
    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "lelink-sdk");
        t.setDaemon(true);
        return t;
    });
    private IBrowseListener browseListener;
    private ILelinkPlayerListener playerListener;
    private IConnectListener connectListener;
    private IBindSdkListener bindListener;
    private Context context;
    private String appId;
    private String appSecret;
    private volatile boolean bound;
    private volatile boolean browsing;

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public LelinkSourceSDK setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
        return this;
    }

    public LelinkSourceSDK setPlayListener(ILelinkPlayerListener listener) {
        playerListener = listener;
        return this;
    }

    public LelinkSourceSDK setConnectListener(IConnectListener listener) {
        connectListener = listener;
        return this;
    }

    public LelinkSourceSDK setBindSdkListener(IBindSdkListener listener) {
        bindListener = listener;
        return this;
    }

    public LelinkSourceSDK setSdkInitInfo(Context context, String appId, String appSecret) {
        this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
        return this;
    }

    /** Asks for the licence of appId/appSecret; none is granted, so the callback reports false. */
    public void bindSdk() {
        worker.execute(() -> {
            bound = false;
            if (bindListener != null) {
                bindListener.onBindCallback(bound);
            }
        });
    }

    public void unBindSdk() {
        bound = false;
        browsing = false;
    }

    public void startBrowse() {
        worker.execute(() -> {
            browsing = bound;
            if (browseListener != null) {
                browseListener.onBrowse(bound ? 1 : -1, Collections.<LelinkServiceInfo>emptyList());
            }
        });
    }

    public void stopBrowse() {
        browsing = false;
    }

    // Pushing and remote control need a bound SDK and a connected receiver. Unlicensed, the SDK never binds and finds
    // no receiver, so these reach nothing.
    public void startPlayMedia(LelinkPlayerInfo info) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stopPlay() {
    }

    public void disConnect(LelinkServiceInfo info) {
    }

    public void addVolume() {
    }

    public void subVolume() {
    }
}
