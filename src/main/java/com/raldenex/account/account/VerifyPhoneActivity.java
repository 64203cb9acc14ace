/*
 * Verifies the logged-in user's bound phone before a password reset. It shows the number masked
 * and sends an SMS code to it, with a 60-second countdown on the send button. It then posts the
 * typed code with the user's id and token. On success it opens SetPwdActivity with the returned
 * code_key and closes itself. The user field is read once in bindViews and used later by validate.
 */
package com.raldenex.account.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.raldenex.account.account.network.api.AccountAPI;
import com.raldenex.account.account.network.request.AccountRequest;
import com.raldenex.account.account.network.response.SMSResponse;
import com.raldenex.accountuser.R;
import com.raldenex.base.activity.base.BaseTitleActivity;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.LayoutTitle;
import com.raldenex.widget.dialog.ProgressDialogUtils;

/*验证手机号*/
public class VerifyPhoneActivity extends BaseTitleActivity {
    TextView tv_login_phone;
    EditText login_code;
    Button send_code_button, send_verify;
    private TimeCount time;
    /**
     * Captured once in bindViews; validate uses its phone, id and token.
     */
    User user;

    @Override
    public Object getContentView() {
        return R.layout.activity_verify_phone;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        user = UserManager.getUser();
        tv_login_phone = findViewById(R.id.login_phone);
        // Masking needs a logged-in user with a bound, non-empty phone; otherwise the label keeps
        // its layout text.
        if (UserManager.isLogined() && UserManager.isBindPhone() && user != null && !TextUtils.isEmpty(user.getPhone())) {
            // Keeps the first three and the characters at index 7–10, so "13812345678" becomes
            // "138****5678". The phone needs at least 11 characters.
            String phone = user.getPhone().substring(0, 3).concat("****").concat(user.getPhone().substring(7, 11));
            tv_login_phone.setText(phone);
        }
        login_code = findViewById(R.id.login_code);
        send_code_button = findViewById(R.id.send_code_button);
        send_verify = findViewById(R.id.send_verify);

        // 60 000 ms total with a 1 000 ms tick, as in the login screen.
        time = new TimeCount(60000, 1000);
    }

    @Override
    public void handleData() {
        super.handleData();

        LayoutTitle layoutTitle = new LayoutTitle(this);
        layoutTitle.setCenter_txt("验证手机号码")
                .setLeft_res(R.drawable.base_black_back)
                .setLeft_resOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        send_code_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer starts before the request, so the button locks even while the SMS call
                // is pending; failures reset it in the callbacks.
                time.start();
                sendReplaceSmsAction();
            }
        });
        send_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //校验验证码并进入下一步
                validate();
            }
        });

        login_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once six or more characters are entered, the verify button gets the active
                // drawable.
                if (!TextUtils.isEmpty(login_code.getText().toString()) && login_code.getText().toString().length() >= 6) {
                    send_verify.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sendcode));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void sendReplaceSmsAction() {
        // Reads the current user afresh rather than the field captured in bindViews, and sends its
        // phone as the "phone" field.
        User user = UserManager.getUser();
        ProgressDialogUtils.showHUD(this, "获取验证码...");
        XRequest request = new XRequest()
                .add("phone", user.getPhone());
        XHttp.post(AccountAPI.class)
                .resetPwdGetVerify(request)
                .enqueue(new XCallback<SMSResponse>() {
                    @Override
                    public void onSuccess(final SMSResponse response) {
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(response.message);
                    }

                    @Override
                    public void onErrCode(String errCode, String message, SMSResponse request) {
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(message);
                        // cancel() alone does not run onFinish, so it is called by hand to unlock
                        // the button immediately.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        time.cancel();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            send_code_button.setBackgroundColor(Color.parseColor("#E1E1E1"));
            send_code_button.setBackground(getResources().getDrawable(R.drawable.sendcodegray));
            send_code_button.setClickable(false);
            // Integer division of the remaining milliseconds, so 59 999 ms shows "59 秒".
            send_code_button.setText(millisUntilFinished / 1000 + " 秒");//设置按钮文字
            send_code_button.setTextColor(Color.parseColor("#FFFFFF"));
        }

        @Override
        public void onFinish() {//计时完毕时触发
            send_code_button.setClickable(true);
            send_code_button.setBackgroundColor(Color.parseColor("#E1E1E1"));
            send_code_button.setBackground(getResources().getDrawable(R.drawable.sendcode));
            send_code_button.setText("请重新获取");
        }
    }

    /**
     * 重置密码 -- 验证
     */
    private void validate() {

        // A blank or whitespace-only code is refused before any request.
        String code = login_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入验证码");
            return;
        }

        ProgressDialogUtils.showHUD(mContext, "正在校验验证码...");

        Long userId = user.getUser_id();
        String token = user.getToken();

        // The request carries the stored phone, the typed code and the user's id and token.
        XRequest request = AccountRequest.rebindPhone(user.getPhone(), code, userId, token);
        XHttp.post(AccountAPI.class)
                .validate(request)
                .enqueue(new XCallback<SMSResponse>() {
                    @Override
                    public void onSuccess(SMSResponse smsResponse) {
                        ProgressDialogUtils.closeHUD();
                        Intent intent = new Intent(mContext, SetPwdActivity.class);
                        // The code_key from the response is handed to SetPwdActivity. This screen
                        // finishes, so back skips it.
                        intent.putExtra("code_key", smsResponse.code_key);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onErrCode(String errCode, String message, SMSResponse request) {
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onFailure(String message) {
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(message);
                    }
                });
    }
}
