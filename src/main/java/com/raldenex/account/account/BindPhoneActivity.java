/*
 * Lets the signed-in user attach a phone number in two steps: sendSms asks the server to text a
 * code to the typed number, and bind sends that number with the code. Both calls carry the user id
 * and token read from UserManager at click time, and each opens a progress HUD that every one of
 * its callbacks closes. Only a successful bind changes local state: the saved user gets the new
 * phone, the same user object is posted on EventBus, and the caller receives the number in the
 * activity result.
 */
package com.raldenex.account.account;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.raldenex.account.account.network.api.AccountAPI;
import com.raldenex.account.account.network.request.AccountRequest;
import com.raldenex.account.account.network.response.SMSResponse;
import com.raldenex.accountuser.R;
import com.raldenex.base.activity.base.BaseTitleActivity;
import com.raldenex.net.base.EmptyResponse;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.dialog.ProgressDialogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Binds a phone to the signed-in user with an SMS code; on success saves it, posts the user and
 * returns RESULT_OK with the "phone" extra.
 */
public class BindPhoneActivity extends BaseTitleActivity {
    /**
     * Input fields for the number and the SMS code, and the two buttons; all are assigned in
     * bindViews, which XCompatActivity runs from onCreate before any click can arrive.
     */
    EditText login_phone, login_code;
    Button send_code_button, bind_mobile_phone;

    @Override
    public Object getContentView() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Runs after super.bindViews, because layoutTitle only exists once the parent has created
        // it.
        layoutTitle.setCenter_txt("绑定手机号");
        login_phone = findViewById(R.id.login_phone);
        login_code = findViewById(R.id.login_code);
        send_code_button = findViewById(R.id.send_code_button);
        bind_mobile_phone = findViewById(R.id.bind_mobile_phone);
        send_code_button.setOnClickListener(v -> sendSms());
        bind_mobile_phone.setOnClickListener(v -> bind());
    }

    /**
     * Only checks that the trimmed number is non-empty; on success the server's own message is
     * shown, otherwise the error text from the callback.
     */
    private void sendSms() {
        String phone = login_phone.getText().toString().trim();
        if (phone.isEmpty()) {
            ToastUtils.show("请输入手机号");
            return;
        }
        User user = UserManager.getUser();
        ProgressDialogUtils.showHUD(this, "获取验证码...");
        // The HUD opened just above is closed in each of the three callbacks, so any new outcome
        // branch must close it too.
        XHttp.post(AccountAPI.class).smsOfBindPhone(AccountRequest.smsOfBindPhone(phone, user.getUser_id(), user.getToken()))
                .enqueue(new XCallback<SMSResponse>() {
                    @Override
                    public void onSuccess(SMSResponse response) {
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(response.message);
                    }

                    @Override
                    public void onErrCode(String code, String msg, SMSResponse response) {
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onFailure(String msg) {
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(msg);
                    }
                });
    }

    /**
     * Checks the number first, then the code, and stops at the first empty field with its own
     * toast; phone is final because the success callback reads it.
     */
    private void bind() {
        final String phone = login_phone.getText().toString().trim();
        String code = login_code.getText().toString().trim();
        if (phone.isEmpty()) {
            ToastUtils.show("请输入手机号");
            return;
        }
        if (code.isEmpty()) {
            ToastUtils.show("请输入验证码");
            return;
        }
        User user = UserManager.getUser();
        ProgressDialogUtils.showHUD(this, "绑定手机号...");
        XHttp.post(AccountAPI.class).bindPhone(AccountRequest.bindPhone(phone, code, user.getUser_id(), user.getToken()))
                .enqueue(new XCallback<EmptyResponse>() {
                    @Override
                    public void onSuccess(EmptyResponse response) {
                        ProgressDialogUtils.closeHUD();
                        // Reads the user again instead of reusing the outer one, so the update
                        // applies to whatever UserManager holds when the answer arrives.
                        User user = UserManager.getUser();
                        user.setPhone(phone);
                        // Saved before posting, so listeners that reload the user from UserManager
                        // already see the new phone.
                        UserManager.saveUser(user);
                        EventBus.getDefault().post(user);
                        ToastUtils.show("绑定成功");
                        // setResult must come before finish for the caller to receive RESULT_OK
                        // and the phone extra.
                        setResult(RESULT_OK, new Intent().putExtra("phone", phone));
                        finish();
                    }

                    @Override
                    public void onErrCode(String code, String msg, EmptyResponse response) {
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onFailure(String msg) {
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(msg);
                    }
                });
    }
}
