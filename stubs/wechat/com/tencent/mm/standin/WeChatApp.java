// Stand-in for the WeChat app's side of sign-in and share: on a device without WeChat it answers the auth request as an allowed sign-in and a share as sent.
package com.tencent.mm.standin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.UUID;

public final class WeChatApp {

    private WeChatApp() {
    }

    /**
     * Sends the request to WeChat when it is installed; otherwise answers it here, for the identity
     * this device made once and keeps: the code names that identity for WeChat's web API. A share
     * is answered as sent.
     */
    public static boolean sendReq(Context context, IWXAPI api, BaseReq req, IWXAPIEventHandler handler) {
        if (api.isWXAppInstalled()) {
            return api.sendReq(req);
        }
        if (req instanceof SendMessageToWX.Req) {
            SendMessageToWX.Resp sent = new SendMessageToWX.Resp();
            sent.errCode = BaseResp.ErrCode.ERR_OK;
            sent.transaction = req.transaction;
            new Handler(Looper.getMainLooper()).post(() -> handler.onResp(sent));
            return true;
        }
        SharedPreferences prefs = context.getSharedPreferences("wechat_standin", Context.MODE_PRIVATE);
        String openid = prefs.getString("openid", null);
        if (openid == null) {
            openid = "wx" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("openid", openid).apply();
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = openid + "." + UUID.randomUUID().toString().replace("-", "");
        resp.state = ((SendAuth.Req) req).state;
        new Handler(Looper.getMainLooper()).post(() -> handler.onResp(resp));
        return true;
    }
}
