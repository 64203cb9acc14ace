/*
 * Lets the signed-in user set a new password, sending it to AccountAPI.changepwdnew with the
 * verification-code key from the intent and the saved user's id, token and phone. handleData loads
 * the current user from UserManager, builds the title bar and wires the send button and two text
 * watchers. A tap on the button checks that both fields are filled, are at least 8 characters
 * after trimming and match before changePwdNew runs. The watchers switch the button to its active
 * background once both fields reach 8 characters. On success the server message is shown and the
 * screen closes, while errors only show a toast.
 */
package com.raldenex.account.account;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.raldenex.account.account.network.api.AccountAPI;
import com.raldenex.account.account.network.request.AccountRequest;
import com.raldenex.account.account.network.response.SMSResponse;
import com.raldenex.accountuser.R;
import com.raldenex.base.activity.base.BaseTitleActivity;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.raldenex.utils.ActivityUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.LayoutTitle;
import com.raldenex.widget.dialog.ProgressDialogUtils;

public class SetPwdActivity extends BaseTitleActivity {
    EditText login_pwd,login_pwd_again;
    Button btn_send;
    User user;
    /**
     * Filled from the "code_key" intent extra, and it stays 0 when the extra is absent.
     */
    long codeKey = 0; //验证码key
    @Override
    public Object getContentView() {
        return R.layout.activity_set_pwd;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        login_pwd = this.findViewById(R.id.login_pwd);
        login_pwd_again = this.findViewById(R.id.login_pwd_again);
        btn_send = this.findViewById(R.id.send);

    }

    @Override
    public void handleData() {
        super.handleData();
        // Loaded here and dereferenced later in changePwdNew, so a user must already be saved in
        // UserManager when this screen opens.
        user = UserManager.getUser();

        LayoutTitle layoutTitle = new LayoutTitle(this);

        layoutTitle.setCenter_txt("设置新密码")
                .setLeft_res(R.drawable.base_black_back)
                .setLeft_resOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        codeKey =  getIntent().getLongExtra("code_key",0);

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order (empty, too short, mismatch) and stop at the first
                // failure with one toast.
                ActivityUtils.hideKeyboard(SetPwdActivity.this);

                if(login_pwd.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入密码");
                    return;
                }
                if(login_pwd_again.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请再次输入密码");
                    return;
                }

                // Length is measured after trim, so "abcd1234 " counts as 8 characters and passes.
                if( login_pwd.getText().toString().trim().length() < 8 || login_pwd_again.getText().toString().trim().length() < 8)  {
                    ToastUtils.show("密码长度不能小于8位");
                    return;
                }

                if(!login_pwd_again.getText().toString().trim().equals(login_pwd.getText().toString().trim())) {
                    ToastUtils.show("两次密码输入不一致");
                    return;
                }




                changePwdNew();


            }
        });

        login_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Both watchers test both fields, so editing either one can switch the background.
                // The test uses untrimmed lengths, unlike the click validation, and it only ever
                // sets the sendcode drawable.
                if (!TextUtils.isEmpty(login_pwd.getText().toString()) && login_pwd.getText().toString().length() >= 8 && !TextUtils.isEmpty(login_pwd_again.getText().toString()) && login_pwd_again.getText().toString().length() >= 8) {
                    //清空验证码下的不可用背景
                    btn_send.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sendcode));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        login_pwd_again.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                if (!TextUtils.isEmpty(login_pwd.getText().toString()) && login_pwd.getText().toString().length() >= 8 && !TextUtils.isEmpty(login_pwd_again.getText().toString()) && login_pwd_again.getText().toString().length() >= 8) {
                    //清空验证码下的不可用背景
                    btn_send.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sendcode));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void changePwdNew() {
        String pwd = login_pwd.getText().toString().trim();
        // pwdAgain is the value sent, which after the match check equals pwd.
        String pwdAgain = login_pwd_again.getText().toString().trim();

        Long userid= user.getUser_id();
        String token = user.getToken();
        String phone = user.getPhone();
        // AccountRequest.changePwdNew takes the arguments in this order: code key, new password,
        // phone, user id and token.
        XHttp.post(AccountAPI.class).changepwdnew(AccountRequest.changePwdNew(codeKey,pwdAgain,phone,userid,token))
                .enqueue(new XCallback<SMSResponse>() {
                    @Override
                    public void onSuccess(SMSResponse data) {
                        ProgressDialogUtils.closeHUD();
                        // Shows the message text from the SMSResponse before closing the screen.
                        ToastUtils.show(data.message);
                        finish();

                    }

                    @Override
                    public void onErrCode(String errCode, String errMsg, SMSResponse data) {
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(errMsg);
                    }

                    @Override
                    public void onFailure(String message) {
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(message);
                    }
                });
    }
}
