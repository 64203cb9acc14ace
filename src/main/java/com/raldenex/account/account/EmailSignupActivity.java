/*
 * Registers an account from an email and a password typed twice. registerAction checks that the
 * email is present and well-formed and that both password fields are filled and equal, then posts
 * the request. On success finishRegister shows a toast, and after 1.5 seconds jumpSignin brings
 * EmailLoginActivity forward and closes this screen. The login link calls the same jumpSignin, and
 * isClicked guards against duplicate requests.
 */
package com.raldenex.account.account;

import android.content.Intent;
import android.os.Handler;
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
import com.raldenex.utils.EditTextUtils;
import com.raldenex.utils.StringUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.dialog.ProgressDialogUtils;

/**
 * 账号注册
 */
public class EmailSignupActivity extends XCompatActivity implements View.OnClickListener {
    ImageButton btnBack;
    Button btnRegister;

    EditText txtName;
    EditText txtPassword;
    EditText txtPassword2;


    TextView txtSignin;

    @Override
    public Object getContentView() {
        return R.layout.activity_account_email_register;
    }

    @Override
    public void bindViews() {
        btnBack = findViewById(R.id.login_btn_back);
        btnRegister = findViewById(R.id.login_btn_register);

        btnBack.setOnClickListener(this);
        btnRegister.setOnClickListener(this);

        txtName = findViewById(R.id.login_txt_name);
        txtPassword = findViewById(R.id.login_txt_pwd);
        txtPassword2 = findViewById(R.id.login_txt_pwd2);

        txtSignin = findViewById(R.id.login_txt_login);
        txtSignin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_btn_back) {
            finish();
        } else if (id == R.id.login_btn_register) {
            registerAction();
        } else if (id == R.id.login_txt_login) {
            jumpSignin();
        }
    }

    private void jumpSignin() {
        Intent intent = new Intent(this, EmailLoginActivity.class);
        // REORDER_TO_FRONT reuses an EmailLoginActivity already in the task instead of stacking a
        // new one, for example when signup was opened from login.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * Set before posting and reset in every callback.
     */
    private boolean isClicked = false;
    private int login_type = 1;

    private void registerAction() {
        if (isClicked) return;

        if (EditTextUtils.isEmpty(txtName)) {
            ToastUtils.show("请输入邮箱！");
            return;
        }

        if (!StringUtils.isValidEmail(txtName.getText())) {
            ToastUtils.show("请输入有效邮箱！");
            return;
        }

        if (EditTextUtils.isEmpty(txtPassword)) {
            ToastUtils.show("请输入密码！");
            return;
        }

        if (EditTextUtils.isEmpty(txtPassword2)) {
            ToastUtils.show("请重复输入密码！");
            return;
        }

        final String name = txtName.getText().toString();
        final String pwd = txtPassword.getText().toString();
        final String pwd2 = txtPassword2.getText().toString();

        // The passwords are compared exactly as typed, so a trailing space in one field makes them
        // differ.
        if (!pwd.equals(pwd2)) {
            ToastUtils.show("两次输入密码不同！");
            return;
        }

        ProgressDialogUtils.showHUD(mContext, "登录中..");
        isClicked = true;
        XRequest body = AccountRequest.register(2, name, pwd, "");
        XHttp.post(AccountAPI.class)
                .signup(body)
                .enqueue(new XCallback<User>() {
                    @Override
                    public void onSuccess(User response) {
                        isClicked = false;
                        ProgressDialogUtils.closeHUD();

                        // The returned User is not stored, so the user must sign in afterwards.
                        finishRegister();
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

    private void finishRegister() {
        ToastUtils.show("登录成功,请返回登录");
        // Created on the UI thread, so the delayed jump also runs there. The 1500 ms delay keeps
        // the toast visible before the screen changes.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                jumpSignin();
            }
        }, 1500);
    }
}
