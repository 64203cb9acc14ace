/*
 * Signs a user in with an email and a password. onClick routes the back button, the login button
 * and the links to the signup and reset-password screens. loginAction validates the fields and
 * posts the credentials; on success it stores the returned User, and finishLogin broadcasts that
 * user on EventBus and leaves the screen. The isClicked flag blocks a second request while one is
 * in flight.
 */
package com.raldenex.account.account;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldenex.account.account.network.api.AccountAPI;
import com.raldenex.account.account.network.request.AccountRequest;
import com.raldenex.accountuser.R;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.raldenex.utils.EditTextUtils;
import com.raldenex.utils.StringUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.dialog.ProgressDialogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 账号登录
 */
public class EmailLoginActivity extends XCompatActivity implements View.OnClickListener {

    ImageButton btnBack;

    Button btnSignin;

    EditText txtName;
    EditText txtPassword;

    TextView txtRegister;
    TextView txtReset;


    /**
     * Set before the request and cleared in each of the three callbacks, so repeated taps during a
     * request are ignored.
     */
    private boolean isClicked = false;

    /**
     * Selects how finishLogin leaves: 1 restarts the app's main activity, and any other value
     * returns a result code to the caller.
     */
    private int login_type = 1;

    @Override
    public Object getContentView() {
        return R.layout.activity_account_login_byemail;
    }

    @Override
    public void bindViews() {
        btnBack = findViewById(R.id.login_btn_back);
        btnSignin = findViewById(R.id.login_btn_login);

        btnBack.setOnClickListener(this);
        btnSignin.setOnClickListener(this);

        txtName = findViewById(R.id.login_txt_name);
        txtPassword = findViewById(R.id.login_txt_pwd);
        txtRegister = findViewById(R.id.login_txt_registernew);
        txtReset = findViewById(R.id.login_txt_resetpwd);
        txtRegister.setOnClickListener(this);
        txtReset.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_btn_back) {
            finish();
        } else if (id == R.id.login_btn_login) {
            loginAction();
        } else if (id == R.id.login_txt_registernew) {
            jumpSignup();
        } else if (id == R.id.login_txt_resetpwd) {
            jumpReset();
        }
    }


    private void jumpSignup() {
        Intent intent = new Intent(this, EmailSignupActivity.class);
        startActivity(intent);
    }

    private void jumpReset() {
        Intent intent = new Intent(this, EmailResetpwdActivity.class);
        startActivity(intent);
    }


    private void loginAction() {
        if (isClicked) return;

        if (EditTextUtils.isEmpty(txtName)) {
            ToastUtils.show("请输入邮箱！");
            return;
        }

        // Checked after the empty test, so an empty field gets the 请输入邮箱 message rather than the
        // format one.
        if (!StringUtils.isValidEmail(txtName.getText())) {
            ToastUtils.show("请输入有效邮箱！");
            return;
        }

        if (EditTextUtils.isEmpty(txtPassword)) {
            ToastUtils.show("请输入密码！");
            return;
        }

        // Neither value is trimmed; both are sent exactly as typed.
        final String name = txtName.getText().toString();
        final String pwd = txtPassword.getText().toString();

        ProgressDialogUtils.showHUD(mContext, "登录中...");
        isClicked = true;
        XRequest body = AccountRequest.login(2, name, pwd);
        XHttp.post(AccountAPI.class)
                .signin(body)
                .enqueue(new XCallback<User>() {
                    @Override
                    public void onSuccess(User response) {
                        // The user is saved before finishLogin, which reads it back from
                        // UserManager to post it on EventBus.
                        UserManager.saveUser(response);
                        isClicked = false;
                        ProgressDialogUtils.closeHUD();

                        ToastUtils.show("登录成功");
                        finishLogin();
                    }

                    @Override
                    public void onErrCode(String errcode, String msg, User response) {
                        isClicked = false;
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onFailure(String msg) {
                        isClicked = false;
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(msg);
                    }
                });
    }

    private void finishLogin() {
        if(UserManager.getUser() != null){
            EventBus.getDefault().post(UserManager.getUser());
        }
        if (login_type == 1) {
            Intent intent = new Intent();
            intent.setClassName(EmailLoginActivity.this, XAccount.sAppMainActivityCls);
            // NEW_TASK together with CLEAR_TASK drops the whole back stack, so pressing back on
            // the main screen does not return to login.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            // No Intent data is returned; callers see only the LOGOIN_RESULT_SUCCESS code.
            setResult(XAccount.LOGOIN_RESULT_SUCCESS, null);
            finish();
        }
    }
}
