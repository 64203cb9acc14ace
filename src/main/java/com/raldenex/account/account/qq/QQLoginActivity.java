/*
 * Runs a QQ sign-in in a short-lived activity and reports the outcome as a QQResult posted on the
 * default EventBus. onCreate reads APP_ID from the intent and starts Tencent.login, and the SDK's
 * reply comes back through onActivityResult, which hands it to the shared listener. A JSON login
 * reply is parsed into a QQToken, and a user-info request follows. The activity then finishes as a
 * success whether that request completes, fails or is cancelled. Login errors, cancellation or a
 * missing APP_ID set an error message instead.
 */
package com.raldenex.account.account.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class QQLoginActivity extends Activity {

    Tencent mTencent;
    String APP_ID;
    Context mContext;
    /**
     * One result object is filled step by step across the callbacks, and that same instance is
     * posted when the activity finishes.
     */
    QQResult qqResult = new QQResult();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("APP_ID")) {
            APP_ID = getIntent().getStringExtra("APP_ID");
            mTencent = Tencent.createInstance(APP_ID, getApplicationContext());
            // The listener field is set by its initializer, which runs before onCreate, so it is
            // already non-null when it is passed here.
            mTencent.login(this, QQConstants.GET_SIMPLE_USERINFO, listener, true);
        }else {
            finishError("lack of parameter");
        }

    }

    IUiListener listener = new IUiListener() {

        @Override
        public void onComplete(Object response) {
            if (response instanceof JSONObject) {
                QQToken token = new Gson().fromJson(response.toString(), QQToken.class);
                qqResult.setQQToken(token);
                mInfo = new UserInfo(mContext, mTencent.getQQToken());
                mInfo.getUserInfo(new IUiListener() {

                    @Override
                    public void onComplete(Object o) {
                        QQUserInfo info = new Gson().fromJson(o.toString(), QQUserInfo.class);
                        qqResult.setQqUserInfo(info);
                        finishSuccess();
                    }

                    @Override
                    public void onError(UiError uiError) {
                        // A failed or cancelled profile fetch still counts as success, so
                        // subscribers get a result with a token and a null qqUserInfo.
                        finishSuccess();
                    }

                    @Override
                    public void onCancel() {
                        finishSuccess();
                    }
                });
            }

        }

        @Override
        public void onError(UiError uiError) {
            finishError("qq login error " + uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            finishError("qq login canceled");
        }
    };

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        /**
         * 此处使用com.tencent.tauth.Tencent.onActivityResultData回调
         */
        if (requestCode == Constants.REQUEST_LOGIN) {
            // Only login request codes are forwarded to the SDK, and that is what makes the
            // listener's callbacks fire.
            Tencent.onActivityResultData(requestCode, resultCode, intent, listener);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }


    UserInfo mInfo = null;


    private void finishSuccess() {
        EventBus.getDefault().post(qqResult);
        finish();
    }

    private void finishError(String message) {
        qqResult.setError(message);
        Log.e("Login", qqResult.toString());
        EventBus.getDefault().post(qqResult);
        finish();
    }

    /**
     * This variant resolves the message from a string resource and, unlike the String version,
     * does not log it.
     */
    private void finishError(int messageId) {
        qqResult.setError(getResources().getString(messageId));
        EventBus.getDefault().post(qqResult);
        finish();
    }

}
