// Stand-in for the WeChat app's side of sign-in: on a device without WeChat it answers the auth request as an allowed sign-in.
package com.tencent.mm.standin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.UUID;

public final class WeChatApp {

    private WeChatApp() {
    }

    /**
     * Sends the request to WeChat when it is installed; otherwise answers it here, for the identity
     * this device made once and keeps: the code names that identity for WeChat's web API.
     */
    public static boolean sendReq(Context context, IWXAPI api, SendAuth.Req req, IWXAPIEventHandler handler) {
        if (api.isWXAppInstalled()) {
            return api.sendReq(req);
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
        resp.state = req.state;
        new Handler(Looper.getMainLooper()).post(() -> handler.onResp(resp));
        return true;
    }
}
