/*
 * Runs the phone login screen. The user asks for an SMS code, gated by a 60-second countdown on
 * the send button, then signs in with phone and code, or starts a WeChat, QQ or Weibo login. Each
 * third-party activity reports back through an EventBus result event, whose handler forwards the
 * token to loginOfThird. Every successful path saves the User through UserManager and ends in
 * finishLogin. That method either closes the screen with a success result or moves on to phone
 * binding. The privacyChecked and isClicked fields gate the button clicks.
 */
package com.raldenex.account.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.raldenex.account.account.network.api.AccountAPI;
import com.raldenex.account.account.network.request.AccountRequest;
import com.raldenex.account.account.network.response.SMSResponse;
import com.raldenex.account.account.qq.QQLoginActivity;
import com.raldenex.account.account.qq.QQResult;
import com.raldenex.account.account.weibo.WeiBoLoginActivity;
import com.raldenex.account.account.weibo.WeiBoResult;
import com.raldenex.account.account.weixin.WXLoginActivity;
import com.raldenex.account.account.weixin.WXResult;
import com.raldenex.accountuser.R;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XConfig;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.sns.SNSConfig;
import com.raldenex.sns.SNSEnum;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.raldenex.utils.ActivityUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.dialog.ProgressDialogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the shared click listener for the close, login and WeChat views attached in bindViews;
 * the other buttons get their own anonymous listeners.
 */
public class UserLoginActivity extends XCompatActivity implements View.OnClickListener {

    private Button btnSendSMS, btnLogin;
    private ImageView imgv_close;
    private EditText txtPhone;
    private TextView txtCode;
    private TextView tvPwdLogin;
    /**
     * Countdown that locks the send-code button; created in bindViews, started by
     * sendSignSmsAction and cancelled in onDestroy.
     */
    private TimeCount time;

    @Override
    public void handleCreate() {
        super.handleCreate();
    }

    @Override
    public void handleIntent() {
        super.handleIntent();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
    }

    @Override
    public Object getContentView() {
        return R.layout.activity_account_login_main;
    }

    private TextView user_agreement, privacy;
    private ImageView uncheck;
    /**
     * Of the third-party buttons, only this one is looked up and given the shared listener here;
     * QQ and Weibo ids are handled in onClick only if something else routes their clicks to it.
     */
    public View btn_wx;

    @Override
    public void bindViews() {
        btn_wx = findViewById(R.id.btn_wx);
        btn_wx.setOnClickListener(this);
        btnSendSMS = findViewById(R.id.send_code_button);
        txtPhone = findViewById(R.id.enter_phone);
        txtCode = findViewById(R.id.enter_verification_code);
        user_agreement = findViewById(R.id.user_agreement);
        privacy = findViewById(R.id.privacy);
        uncheck = findViewById(R.id.uncheck);

        imgv_close = findViewById(R.id.imgvClose);
        imgv_close.setOnClickListener(this);

        btnLogin = findViewById(R.id.login_btn);
        btnLogin.setOnClickListener(this);
        tvPwdLogin = findViewById(R.id.tvPwdLogin);
        tvPwdLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PwdLoginActivity.class);
                // FLAG_ACTIVITY_FORWARD_RESULT plus finish() hands the caller's pending result
                // over to PwdLoginActivity, so the password screen answers whoever opened this
                // one.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                mContext.startActivity(intent);
                finish();
            }
        });

        //初始化控制器
        time = new TimeCount(60000, 1000);

        user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the in-app web page route with the URL passed as the "h5" string extra.
                ARouter.getInstance().build("/xmain/simpleweb").withString("h5", XConfig.privacyURL).navigation();
            }
        });

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/xmain/simpleweb").withString("h5", XConfig.privacyURL).navigation();
            }
        });

        btnSendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends are not blocked here; the timer disables the button on its first tick.
                sendSignSmsAction();
            }
        });

    }

    @Override
    public void handleData() {
        //透明导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Both flags let the layout draw under the status and navigation bars on API 19 and
            // up.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        //默认同意协议
        uncheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between 1 (agreed, check icon) and 0 (not agreed, uncheck icon). Because
                // the field starts at 1, the first tap clears the agreement.
                if (privacyChecked == 0) {
                    uncheck.setImageDrawable(getResources().getDrawable(R.drawable.check));
                    privacyChecked = 1;
                } else {
                    uncheck.setImageDrawable(getResources().getDrawable(R.drawable.uncheck));
                    privacyChecked = 0;
                }
            }
        });

    }

    /**
     * 1 means the agreement box is ticked and 0 means it is not; onClick and signinByPhoneAction
     * refuse to proceed at 0.
     */
    int privacyChecked = 1;
    /**
     * Set before a third-party login starts and cleared by every result or request callback, so
     * taps that arrive while a login is in flight are dropped.
     */
    private boolean isClicked = false;

    @Override
    public void onClick(View v) {
        // Closing is checked before the isClicked and agreement gates, so the screen can always be
        // dismissed.
        if (v.getId() == R.id.imgvClose) {
            finish();
            return;
        }

        if (isClicked) {
            return;
        }

        int id = v.getId();
        // Any login or register action is refused while the agreement is unticked; the keyboard is
        // hidden so the toast is visible.
        if (privacyChecked == 0) {
            ToastUtils.show("请阅读并同意用户协议");
            ActivityUtils.hideKeyboard(this);
            return;
        }
        if (id == R.id.login_btn) {
            signinByPhoneAction();
        } else if (id == R.id.register_btn) {
            startActivity(new Intent(this, EmailSignupActivity.class));
        } else {
            //=========以下是第三方登录========
            SNSConfig config = SNSConfig.getPlatformConfig(SNSEnum.WEIXIN);
            SNSConfig.getPlatformConfig(SNSEnum.QQ);
            SNSConfig.getPlatformConfig(SNSEnum.SINA);
            // Set before launching the platform activity so a second tap cannot start another
            // login; the QQ, Weibo or WeChat result handler resets it.
            isClicked = true;
            // 微信登录
            if (id == R.id.btn_wx) {
                Intent intent = new Intent(this, WXLoginActivity.class);
                // The WeChat login activity receives the app id and secret from the WEIXIN
                // platform config as extras.
                intent.putExtra("APP_ID", config.getAppid());
                intent.putExtra("APP_SECRET", config.getAppSecret());
                startActivity(intent);
            } else if (id == R.id.btn_qq) {
                startActivity(new Intent(this, QQLoginActivity.class).putExtra("APP_ID", SNSConfig.getPlatformConfig(SNSEnum.QQ).getAppid()));
            } else if (id == R.id.btn_weibo) {
                startActivity(new Intent(this, WeiBoLoginActivity.class).putExtra("APP_ID", SNSConfig.getPlatformConfig(SNSEnum.SINA).getAppid()));
            } else {
                loginOfThird(2, "11111", "11111", 10000l, "name", "");
            }
            //=========以上是第三方登录========
        }

    }

    // 发送验证码
    private void sendSignSmsAction() {

        // The phone is trimmed, so input of only spaces counts as empty and no timer or request
        // starts.
        String phone = txtPhone.getText().toString().trim();
        if (phone.isEmpty()) {
            ToastUtils.show("请输入手机号");
            return;
        }
        // The timer starts before the request so the button locks right away; the callbacks below
        // undo this if the send fails.
        time.start();
        ProgressDialogUtils.showHUD(mContext, "获取登录验证码...");
        XRequest request = AccountRequest.smsOfSign(phone);
        XHttp.post(AccountAPI.class)
                .smsOfSignin(request)
                .enqueue(new XCallback<SMSResponse>() {
                    @Override
                    public void onSuccess(SMSResponse smsResponse) {
                        ProgressDialogUtils.closeHUD();
                        Log.i("Test", "onSuccess: smsResponse" + smsResponse.toString());
                        ToastUtils.show(smsResponse.message);
                    }

                    @Override
                    public void onErrCode(String errCode, String message, SMSResponse request) {
                        // CountDownTimer.cancel() does not call onFinish, so it is called by hand
                        // to re-enable the button and show the retry text at once.
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(message);
                        if (time != null) {
                            time.cancel();
                            time.onFinish();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(message);
                        if (time != null) {
                            time.cancel();
                            time.onFinish();
                        }
                    }
                });

    }

    /**
     * 根据手机号登录
     */
    private void signinByPhoneAction() {
        // Phone and code are both trimmed and must be non-empty. The agreement is checked again,
        // so this method holds the rule on its own.
        String phone = txtPhone.getText().toString().trim();

        String code = txtCode.getText().toString().trim();

        if (phone.isEmpty()) {
            ToastUtils.show("请输入手机号");
            return;
        }
        if (code.isEmpty()) {
            ToastUtils.show("请输入验证码");
            return;
        }

        if (privacyChecked == 0) {
            ToastUtils.show("请阅读并同意用户协议");
            return;
        }


        ProgressDialogUtils.showHUD(mContext, "登录中...");
        // The phone and code are sent in the request. On success the server's User is stored
        // before finishLogin reads it back from UserManager.
        XRequest request = AccountRequest.loginByPhone(phone, code);
        XHttp.post(AccountAPI.class)
                .loginOfPhone(request)
                .enqueue(new XCallback<User>() {
                    @Override
                    public void onSuccess(User user) {
                        Log.d("nSuccess: user", "onSuccess: user");
                        UserManager.saveUser(user);
                        // Cleared on every outcome so the shared click handler accepts taps again
                        // after this request ends.
                        isClicked = false;
                        ProgressDialogUtils.closeHUD();
                        finishLogin();
                    }

                    @Override
                    public void onErrCode(String errCode, String message, User request) {
                        isClicked = false;
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onFailure(String message) {
                        isClicked = false;
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(message);
                    }
                });

    }

    /**
     * @param type        --登录平台
     * @param openid      -- 平台openid
     * @param accessToken -- 平台accessToken
     * @param expiresIn   -- 平台accessToken过期时间
     * @param nickname    -- 用户昵称
     * @param headimgurl  --  用户头像
     */
    private void loginOfThird(int type, String openid, String accessToken, Long expiresIn, String nickname, String headimgurl) {

        // Shared by the three platform result handlers. The type code tells the server which
        // platform issued the openid and token. Success and failure handling matches the phone
        // login.
        ProgressDialogUtils.showHUD(mContext, "登录中...");

        XRequest request = AccountRequest.snslogin(type, openid, accessToken, expiresIn, nickname, headimgurl);
        XHttp.post(AccountAPI.class)
                .loginOfThird(request)
                .enqueue(new XCallback<User>() {
                    @Override
                    public void onSuccess(User user) {
                        UserManager.saveUser(user);
                        isClicked = false;
                        ProgressDialogUtils.closeHUD();
                        finishLogin();
                    }

                    @Override
                    public void onErrCode(String errCode, String message, User request) {
                        isClicked = false;
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onFailure(String message) {
                        isClicked = false;
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(message);
                    }
                });

    }


    /**
     * 登陆完成
     */
    private void finishLogin() {
        // Reads the user back from UserManager instead of taking a parameter, so it relies on
        // saveUser having run first; with no stored user it does nothing.
        User user = UserManager.getUser();
        if (user != null) {
            // A non-empty phone means the account is already bound. Other screens get the user
            // through EventBus, and the caller gets LOGOIN_RESULT_SUCCESS.
            if (user.getPhone().length() > 0) {
                //绑定手机了，关闭界面
                EventBus.getDefault().post(UserManager.getUser());
                setResult(XAccount.LOGOIN_RESULT_SUCCESS, null);
                finish();
                ToastUtils.show("登录成功");
            } else {
                //没有绑定手机号码，前去绑定
                startActivity(new Intent(this, BindPhoneActivity.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                // Goes to BindPhoneActivity with FLAG_ACTIVITY_FORWARD_RESULT, then finishes, so
                // the bind screen's result goes straight to this screen's caller.
                finish();
            }
        }
    }

    /**
     * Runs on the main thread because it touches the HUD and toasts. A non-empty error ends the
     * attempt and re-enables clicks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QQResult result) {
        //QQ登录结果回调
        if (!TextUtils.isEmpty(result.getError())) {
            isClicked = false;
            ProgressDialogUtils.closeHUD();
            ToastUtils.show(result.getError());
            return;
        }

        String nickname = "";
        String figureurl_qq_2 = "";
        if (result.getQqUserInfo() != null) {
            nickname = result.getQqUserInfo().getNickname();
            // Uses the larger QQ avatar when present and falls back to figureurl_qq_1 otherwise;
            // nickname and avatar stay empty if no user info came back.
            figureurl_qq_2 = !TextUtils.isEmpty(result.getQqUserInfo().getFigureurl_qq_2()) ? result.getQqUserInfo().getFigureurl_qq_2() : result.getQqUserInfo().getFigureurl_qq_1();
        }
        // QQ logins are sent with platform type 10, using the QQ token's openid, access token and
        // expiry.
        loginOfThird(10, result.getQQToken().getOpenid(), result.getQQToken().getAccess_token(), result.getQQToken().getExpires_in(), nickname, figureurl_qq_2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WeiBoResult result) {
        //微博登录结果回调
        if (!TextUtils.isEmpty(result.getError())) {
            isClicked = false;
            ProgressDialogUtils.closeHUD();
            ToastUtils.show(result.getError());
            return;
        }

        String nickname = "";
        String headimgurl = "";
        if (result.getWeiBoUserInfo() != null) {
            nickname = result.getWeiBoUserInfo().getScreen_name();
            headimgurl = result.getWeiBoUserInfo().getProfile_image_url();
        }
        // Weibo logins are sent with type 12; the uid stands in the openid slot and the expiry
        // comes from getExpiresTime.
        loginOfThird(12, result.getOauth2AccessToken().getUid(), result.getOauth2AccessToken().getToken(), result.getOauth2AccessToken().getExpiresTime(), nickname, headimgurl);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WXResult result) {
        //微信登录结果回调
        if (!TextUtils.isEmpty(result.getError())) {
            isClicked = false;
            ProgressDialogUtils.closeHUD();
            ToastUtils.show(result.getError());
            return;
        }

        String nickname = "";
        String headimgurl = "";
        if (result.getWxUserInfo() != null) {
            nickname = result.getWxUserInfo().getNickname();
            headimgurl = result.getWxUserInfo().getHeadimgurl();
        }

        // WeChat logins are sent with type 11, using openid, access token and expiry from the
        // WeChat token.
        loginOfThird(11, result.getWxToken().getOpenid(), result.getWxToken().getAccess_token(), result.getWxToken().getExpires_in(), nickname, headimgurl);
    }

    @Override
    public boolean isUseEventBus() {
        // Answering true asks the base activity for EventBus registration, without which the three
        // @Subscribe handlers receive no events.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they do not update the button after the activity is gone.
        time.cancel();
    }

    /*定义一个倒计时的内部类*/
    class TimeCount extends CountDownTimer {
        /**
         * Both values are in milliseconds: the total duration first, then the tick interval.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // If the phone field is cleared mid-countdown, a tick only shows a toast and leaves
            // the button as it is.
            String phone = txtPhone.getText().toString().trim();

            if (phone.isEmpty()) {
                ToastUtils.show("请输入手机号");
                return;
            }

            // The grey drawable set next replaces the colour set just before it.
            btnSendSMS.setBackgroundColor(Color.parseColor("#E1E1E1"));
            btnSendSMS.setBackground(getResources().getDrawable(R.drawable.sendcodegray));
            btnSendSMS.setClickable(false);
            // Integer division truncates, so 42 500 ms remaining shows "42 秒".
            btnSendSMS.setText(millisUntilFinished / 1000 + " 秒");

        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the clickable button with the normal drawable. The error callbacks also
            // call this directly after cancel().
            btnSendSMS.setClickable(true);
            btnSendSMS.setBackgroundColor(Color.parseColor("#E1E1E1"));
            btnSendSMS.setBackground(getResources().getDrawable(R.drawable.sendcode));
            btnSendSMS.setText("请重新获取");
        }
    }
}
