/*
 * Drives WeChat sign-in as a short-lived screen. onCreate checks the extras and sends an auth
 * request; WeChat's answer later comes back through onNewIntent into onResp. onResp then chains
 * two Retrofit calls: first the token exchange, then the user info. The single wxResult collects
 * the token and the info as they arrive, and each outcome ends in finishSuccess or finishError,
 * which post that object on EventBus and close the screen. Retrofit callbacks are delivered on the
 * main looper, so the result is built and posted there.
 */
package com.raldenex.account.account.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.raldenex.net.retrofit2.converter.RtGsonConverterFactory;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.standin.WeChatApp;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Runs WeChat login (extras APP_ID, APP_SECRET): asks WeChat for an auth code, trades it for a
 * token and the user's info, and posts a single WXResult on EventBus before finishing.
 */
public class WXLoginActivity extends Activity implements IWXAPIEventHandler {

    /** WeChat's web API; the server.url setting points it at the stand-in server. */
    public static final String API_URL = "https://api.weixin.qq.com/";

    /**
     * Kept from the extras because the token exchange in onResp needs both values again.
     */
    private String appId, appSecret;
    private IWXAPI api;
    /**
     * One result per screen, filled step by step and then posted by finishSuccess or finishError.
     */
    private final WXResult wxResult = new WXResult();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are required; if either is missing, the screen finishes at once with an
        // error and no request is sent.
        if (getIntent().hasExtra("APP_ID") && getIntent().hasExtra("APP_SECRET")) {
            appId = getIntent().getStringExtra("APP_ID");
            appSecret = getIntent().getStringExtra("APP_SECRET");
            api = WXAPIFactory.createWXAPI(this, appId, true);
            api.registerApp(appId);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // state is the current time in milliseconds, as text; nothing here checks it when the
            // answer comes back.
            req.state = String.valueOf(System.currentTimeMillis());
            if (!WeChatApp.sendReq(this, api, req, this)) {
                finishError("wechat login unavailable");
            }
        } else {
            finishError("lack of parameter");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // WeChat's answer arrives as a new intent; handleIntent parses it and calls onResp or
        // onReq on this handler.
        api.handleIntent(intent, this);
    }

    /**
     * Requests started from WeChat are ignored; only the login response matters here.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Fails on any non-OK code, or on a response that is not a SendAuth.Resp. A user cancel
        // gets its own message; other codes are reported by number, e.g. errCode -4 gives "wechat
        // login error -4".
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || !(resp instanceof SendAuth.Resp)) {
            finishError(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "wechat login canceled" : "wechat login error " + resp.errCode);
            return;
        }
        // Built for each response. The base URL comes from the server.url system property when it
        // is set, else from API_URL, and callbacks are posted to the main looper so finishing and
        // EventBus posting happen on the UI thread.
        final WXApi wx = new Retrofit.Builder()
                .baseUrl(System.getProperty("server.url", API_URL))
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(RtGsonConverterFactory.create())
                .build().create(WXApi.class);
        // Trades the one-time auth code for a token, using the stored app id and secret with grant
        // type authorization_code.
        wx.accessToken(appId, appSecret, ((SendAuth.Resp) resp).code, "authorization_code").enqueue(new Callback<WXToken>() {
            @Override
            public void onResponse(Call<WXToken> call, Response<WXToken> response) {
                WXToken token = response.body();
                // A missing body and a missing openid both count as failure, since the user-info
                // call needs the openid.
                if (token == null || token.getOpenid() == null) {
                    finishError("wechat login error");
                    return;
                }
                wxResult.setWxToken(token);
                // Without the user's info the login still goes on, with an empty nickname and avatar.
                wx.userInfo(token.getAccess_token(), token.getOpenid()).enqueue(new Callback<WXUserInfo>() {
                    @Override
                    public void onResponse(Call<WXUserInfo> call, Response<WXUserInfo> response) {
                        // body() is null for an unsuccessful HTTP response and is stored as is, so
                        // wxUserInfo may be null on success.
                        wxResult.setWxUserInfo(response.body());
                        finishSuccess();
                    }

                    @Override
                    public void onFailure(Call<WXUserInfo> call, Throwable t) {
                        finishSuccess();
                    }
                });
            }

            @Override
            public void onFailure(Call<WXToken> call, Throwable t) {
                finishError("wechat login error " + t.getMessage());
            }
        });
    }

    private void finishSuccess() {
        EventBus.getDefault().post(wxResult);
        finish();
    }

    private void finishError(String message) {
        wxResult.setError(message);
        EventBus.getDefault().post(wxResult);
        finish();
    }
}
