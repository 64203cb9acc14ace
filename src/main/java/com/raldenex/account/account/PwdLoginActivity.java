/*
 * Runs a phone-and-password sign-in screen that can also start separate third-party login
 * activities. Password login posts the typed phone and password to AccountAPI.signin. The
 * third-party activities report back through EventBus result events, which this activity receives
 * on the main thread because isUseEventBus returns true, and each successful result goes to
 * loginOfThird. Both paths save the returned User through UserManager and end in finishLogin,
 * which either reports success to the caller or moves on to BindPhoneActivity. The privacyChecked
 * flag gates every action except closing, and the isClicked flag makes onClick ignore further taps
 * while a third-party login is pending.
 */
package com.raldenex.account.account;

import android.content.Intent;
import android.os.Build;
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

public class PwdLoginActivity extends XCompatActivity implements View.OnClickListener {

    private EditText edtPhone;
    private EditText edtPwd;
    private TextView txtCode;
    private Button btnLogin;
    public View btn_wx;
    private ImageView imgv_close;
    private TextView user_agreement;
    private ImageView uncheck;
    /**
     * 1 means the user agreement is accepted and 0 means it is not; the screen starts accepted,
     * and the uncheck image in handleData toggles the value.
     */
    int privacyChecked = 1;

    /**
     * Set to true just before a third-party login activity starts. Each network callback and each
     * error branch of the result events sets it back to false.
     */
    private boolean isClicked = false;

    @Override
    public void handleCreate() {
        super.handleCreate();
    }

    @Override
    public void handleIntent() {
        super.handleIntent();
        if (getIntent() == null) {
            return;
        }
    }

    @Override
    public boolean isUseEventBus() {
        return true;
    }

    @Override
    public Object getContentView() {
        return R.layout.activity_account_login_bypwd;
    }

    @Override
    public void bindViews() {



        btn_wx = this.findViewById(R.id.btn_wx);
        edtPhone = this.findViewById(R.id.edt_phone);
        edtPwd = this.findViewById(R.id.edt_pwd);
        user_agreement = this.findViewById(R.id.user_agreement);
        uncheck = this.findViewById(R.id.uncheck);

        btn_wx.setOnClickListener(this);
        imgv_close = findViewById(R.id.imgvClose);
        imgv_close.setOnClickListener(this);

        btnLogin = findViewById(R.id.login_btn);
        btnLogin.setOnClickListener(this);
        user_agreement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the "/xmain/simpleweb" route through ARouter and passes XConfig.privacyURL
                // under the "h5" key.
                ARouter.getInstance().build("/xmain/simpleweb").withString("h5", XConfig.privacyURL).navigation();
            }
        });
    }

    @Override
    public void handleData() {
        // Both translucent flags exist only from KITKAT (API 19) on, so older devices keep the
        // default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        uncheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the drawable and the flag in step: 0 shows the check image and sets 1, and
                // any other value shows the uncheck image and sets 0.
                if(privacyChecked==0){
                    uncheck.setImageDrawable(getResources().getDrawable(R.drawable.check));
                    privacyChecked=1;
                }else{
                    uncheck.setImageDrawable(getResources().getDrawable(R.drawable.uncheck));
                    privacyChecked=0;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Close is handled before the isClicked guard, so the screen can still be dismissed while
        // a login is pending.
        if (view.getId() == R.id.imgvClose) {
            finish();
            return;
        }

        if(isClicked) return;

        int id = view.getId();
        // This check runs before every branch, so when privacyChecked is 0 no login, registration
        // or third-party launch happens and only a toast appears.
        if(privacyChecked==0) {
            ToastUtils.show("请阅读并同意用户协议");
            ActivityUtils.hideKeyboard(this);
            return;
        }else if (id == R.id.login_btn) {
            signinByPwdAction();
            return;
        }else if (id == R.id.register_btn) {
            Intent intent = new Intent(this, EmailSignupActivity.class);
            startActivity(intent);
            return;
        }



        // Configs are looked up only for taps that got past the returning branches above, which
        // leaves the third-party buttons.
        SNSConfig weixinConfig = SNSConfig.getPlatformConfig(SNSEnum.WEIXIN);
        SNSConfig qqConfig = SNSConfig.getPlatformConfig(SNSEnum.QQ);
        SNSConfig sinaConfig = SNSConfig.getPlatformConfig(SNSEnum.SINA);

        isClicked = true;
        if (id == R.id.btn_wx) {

                Intent intent = new Intent(this, WXLoginActivity.class);

                // The WX login activity gets both the app id and the app secret, while QQ and
                // WeiBo get only the app id.
                intent.putExtra("APP_ID", weixinConfig.getAppid());
                intent.putExtra("APP_SECRET", weixinConfig.getAppSecret());
                startActivity(intent);



        } else if (id == R.id.btn_qq) {
            startActivity(new Intent(this, QQLoginActivity.class).putExtra("APP_ID", qqConfig.getAppid()));
        } else if (id == R.id.btn_weibo) {
            startActivity(new Intent(this, WeiBoLoginActivity.class).putExtra("APP_ID", sinaConfig.getAppid()));
        }
    }

    /**
     * Validates the two fields, shows a progress HUD and posts the credentials; each callback
     * clears isClicked and closes the HUD.
     */
    private void signinByPwdAction() {

        // The emptiness checks use untrimmed text, so a field holding only "  " passes here and is
        // then sent as "" after trim below.
        if (edtPhone.getText().toString().isEmpty()) {
            ToastUtils.show("请输入手机号");
            return;
        }
        if( edtPwd.getText().toString().isEmpty()) {
            ToastUtils.show("请输入密码");
            return;
        }

        String phone = edtPhone.getText().toString().trim();
        String pwd = edtPwd.getText().toString().trim();
        if(privacyChecked==0) {
            ToastUtils.show("请阅读并同意用户协议");
            return;
        }
        ProgressDialogUtils.showHUD(mContext, "登录中...");

        // The signin request carries name, password and the fixed type value 3.
        XHttp.post(AccountAPI.class)
                .signin(new XRequest()
                        .add("name", phone)
                        .add("password", pwd)
                        .add("type", 3))
                .enqueue(new XCallback<User>() {
                    @Override
                    public void onSuccess(User user) {
                        Log.d("nSuccess: user","onSuccess: user"+user);
                        // Saved before finishLogin is called because finishLogin reads the user
                        // back from UserManager instead of taking it as a parameter.
                        UserManager.saveUser(user);
                        isClicked = false;
                        ProgressDialogUtils.closeHUD();
                        finishLogin();
                    }

                    @Override
                    public void onErrCode(String errCode, String errMsg, User user) {
                        isClicked = false;
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(errMsg);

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
     * Sends the third-party token and profile through AccountRequest.snslogin and handles the
     * reply the same way as the password login.
     */
    private void loginOfThird(int loginType, String openId, String accessToken, Long expiresTime, String nickname, String avatar) {

        ProgressDialogUtils.showHUD(mContext, "登录中...");


        XRequest xRequest = AccountRequest.snslogin(loginType, openId, accessToken, expiresTime, nickname, avatar);
        XHttp.post(AccountAPI.class).loginOfThird(xRequest).enqueue(new XCallback<User>() {
            @Override
            public void onSuccess(User user) {
                UserManager.saveUser(user);
                isClicked = false;
                ProgressDialogUtils.closeHUD();
                finishLogin();
            }

            @Override
            public void onErrCode(String errCode, String errMsg, User user) {
                isClicked = false;
                ProgressDialogUtils.closeHUD();
                ToastUtils.show(errMsg);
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
     * Nothing happens when UserManager holds no user, and the screen then stays open.
     */
    private void finishLogin() {
        User user = UserManager.getUser();

        if (user != null) {
            // A user with a phone gets posted on EventBus, the result
            // XAccount.LOGOIN_RESULT_SUCCESS is set and the screen closes. A user with an empty
            // phone is sent to BindPhoneActivity instead.
            if (user.getPhone().length() > 0) {
                EventBus.getDefault().post(UserManager.getUser());
                setResult(XAccount.LOGOIN_RESULT_SUCCESS, null);
                ToastUtils.show("登录成功");
                finish();
            } else {
                Intent intent = new Intent(this, BindPhoneActivity.class);
                // FLAG_ACTIVITY_FORWARD_RESULT passes whatever result BindPhoneActivity sets back
                // to the activity that started this one, since this one finishes at once.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * A non-empty error resets the pending state and shows that error. Otherwise a login is sent
     * with loginType 10, the QQ openid, access token and expiry, and empty nickname and avatar
     * when no user info came back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QQResult event) {
        if (!TextUtils.isEmpty(event.getError())) {
            isClicked = false;
            ProgressDialogUtils.closeHUD();
            ToastUtils.show(event.getError());
        } else {

            String avatar = "";
            String nickname = "";
            if (event.getQqUserInfo() != null) {
                nickname = event.getQqUserInfo().getNickname();
                // Prefers figureurl_qq_2 and falls back to figureurl_qq_1 only when the first is
                // empty.
                avatar = TextUtils.isEmpty(event.getQqUserInfo().getFigureurl_qq_2()) ? event.getQqUserInfo().getFigureurl_qq_1() : event.getQqUserInfo().getFigureurl_qq_2();
            }

            loginOfThird(10, event.getQQToken().getOpenid(), event.getQQToken().getAccess_token(), event.getQQToken().getExpires_in(), nickname, avatar);
        }
    }

    /**
     * The same flow as the QQ handler, but the WeiBo uid is used as the openId, screen_name as the
     * nickname, profile_image_url as the avatar, and loginType is 12.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WeiBoResult event) {
        if (!TextUtils.isEmpty(event.getError())) {
            isClicked = false;
            ProgressDialogUtils.closeHUD();
            ToastUtils.show(event.getError());
        } else {

            String avatar = "";
            String nickname = "";
            if (event.getWeiBoUserInfo() != null) {
                nickname = event.getWeiBoUserInfo().getScreen_name();
                avatar = event.getWeiBoUserInfo().getProfile_image_url();
            }

            loginOfThird(12, event.getOauth2AccessToken().getUid(), event.getOauth2AccessToken().getToken(), event.getOauth2AccessToken().getExpiresTime(), nickname, avatar);
        }
    }

    /**
     * The same flow as the QQ handler, with the WX openid, access token and expiry, nickname and
     * headimgurl, and loginType 11.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WXResult event) {
        if (!TextUtils.isEmpty(event.getError())) {
            isClicked = false;
            ProgressDialogUtils.closeHUD();
            ToastUtils.show(event.getError());
        } else {
            String nickname = "";
            String avatar = "";

            if (event.getWxUserInfo() != null) {
                nickname = event.getWxUserInfo().getNickname();
                avatar = event.getWxUserInfo().getHeadimgurl();
            }

            loginOfThird(11, event.getWxToken().getOpenid(), event.getWxToken().getAccess_token(), event.getWxToken().getExpires_in(), nickname, avatar);
        }
    }

}
