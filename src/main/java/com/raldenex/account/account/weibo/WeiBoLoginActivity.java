/*
 * Runs a Weibo sign-in in a short-lived activity and posts a WeiBoResult on the default EventBus
 * when it ends. onCreate installs the SDK with the intent's APP_ID and starts SSO authorization
 * through an SsoHandler. onActivityResult forwards the reply to that handler, which calls back
 * onSuccess, cancel or onFailure on this activity. A valid session starts a Retrofit fetch of the
 * user's profile, and the activity finishes as a success whether or not that fetch works, so
 * subscribers may receive a token without user info. Cancellation, SDK failure, an invalid session
 * or a missing APP_ID post the result with an error message.
 */
package com.raldenex.account.account.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.raldenex.net.retrofit2.converter.RtGsonConverterFactory;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class WeiBoLoginActivity extends Activity implements WbAuthListener {

    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    private String APP_ID;
    /**
     * A single result instance collects the token and the profile across the callbacks before it
     * is posted.
     */
    private WeiBoResult weiboResult = new WeiBoResult();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("APP_ID")) {
            APP_ID = getIntent().getStringExtra("APP_ID");
            // The SDK is installed with the auth info and scopes before the SsoHandler is built
            // and authorize is called.
            WbSdk.install(
                    this,
                    new AuthInfo(
                            this,
                            APP_ID,
                            REDIRECT_URL,
                            "email,direct_messages_read,direct_messages_write,"
                                    + "friendships_groups_read,friendships_groups_write,"
                                    + "statuses_to_me_read,follow_app_official_microblog,"
                                    + "invitation_write"
                    )
            );
            mSsoHandler = new SsoHandler(this);
            mSsoHandler.authorize(this);
        } else {
            finishError("lack of parameter");
        }
    }

    @Override
    public void onSuccess(Oauth2AccessToken token) {
        if (token.isSessionValid()) {
            weiboResult.setOauth2AccessToken(token);
            getUserInfo();
        } else {
            finishError("weibo login failed");
        }
    }

    private void getUserInfo() {
        // The token and uid are read back from the stored result, so onSuccess has to store the
        // token before calling this.
        getRetrofit().create(WeiBoApi.class).getUserInfo(weiboResult.getOauth2AccessToken().getToken(), weiboResult.getOauth2AccessToken().getUid())
                .enqueue(new Callback<WeiBoUserInfo>() {
                    @Override
                    public void onResponse(Call<WeiBoUserInfo> call, Response<WeiBoUserInfo> response) {
                        // Only an HTTP 200 with a body fills the profile. Any other reply prints
                        // its error body and leaves weiBoUserInfo null, but the activity still
                        // finishes as a success.
                        if (response.code() == 200 && response.body() != null)
                            weiboResult.setWeiBoUserInfo(response.body());
                        else {
                            try {
                                System.out.println(response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        finishSuccess();
                    }

                    @Override
                    public void onFailure(Call<WeiBoUserInfo> call, Throwable t) {
                        t.printStackTrace();
                        finishSuccess();
                    }
                });
    }

    /**
     * The base URL comes from the server.url system property and falls back to the Weibo API host,
     * and a new Retrofit is built on every call. Because the WeiBoApi path starts with a slash,
     * Retrofit resolves it from the host root, so any path segment in an overriding base URL is
     * dropped.
     */
    private Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("server.url", "https://api.weibo.com/"))
                .addConverterFactory(RtGsonConverterFactory.create())
                .build();
    }

    @Override
    public void cancel() {
        finishError("weibo login canceled");
    }

    @Override
    public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
        finishError(wbConnectErrorMessage.getErrorMessage());
    }

    /** 微博 SSO 授权回调
     * 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            // The handler exists only when APP_ID was present, so without it results are ignored
            // here.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private SsoHandler mSsoHandler;

    private void finishSuccess() {
        EventBus.getDefault().post(weiboResult);
        finish();
    }

    private void finishError(String message) {
        weiboResult.setError(message);
        EventBus.getDefault().post(weiboResult);
        finish();
    }

    private void finishError(int messageId) {
        weiboResult.setError(getResources().getString(messageId));
        EventBus.getDefault().post(weiboResult);
        finish();
    }

}
