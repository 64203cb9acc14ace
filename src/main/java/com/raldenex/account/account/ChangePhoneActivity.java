/*
 * Lets a logged-in user move their account from an old phone number to a new one in two network
 * steps. The send-code button checks both fields, starts the 60-second TimeCount and posts an SMS
 * request carrying the user id and token from UserManager. The bind button then posts the old
 * number, the new number and the typed code; on success it returns the new number to the caller
 * with RESULT_OK. TimeCount and the phone_new/phone_old fields are shared across these steps: the
 * SMS error callbacks stop the countdown, and finishReBind reads the phone_new stored by the last
 * request.
 */
package com.raldenex.account.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import com.raldenex.widget.LayoutTitle;
import com.raldenex.widget.dialog.ProgressDialogUtils;

public class ChangePhoneActivity extends BaseTitleActivity {
    User user;
    EditText login_old_phone, login_new_phone, login_code;
    Button send_code_button;
    Button bind_mobile_phone;
    /**
     * Countdown that locks the send-code button between SMS requests. It is created in bindViews
     * and cancelled in onDestroy and in the SMS error callbacks.
     */
    private TimeCount time;
    /**
     * Trimmed numbers captured by the most recent send or rebind request. finishReBind reads
     * phone_new after the rebind succeeds.
     */
    String phone_new, phone_old;

    @Override
    public Object getContentView() {
        return R.layout.activity_change_phone;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        login_old_phone = findViewById(R.id.login_old_phone);
        login_new_phone = findViewById(R.id.login_new_phone);
        login_code = findViewById(R.id.login_code);
        send_code_button = findViewById(R.id.send_code_button);
        bind_mobile_phone = findViewById(R.id.bind_mobile_phone);
        // 60000 ms in total at 1000 ms steps, so the button counts down in whole seconds from
        // about 60 until onFinish re-enables it.
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
    }

    @Override
    public void handleData() {
        super.handleData();
        // Uses the views assigned in bindViews, so bindViews must have run before this.
        LayoutTitle layoutTitle = new LayoutTitle(this);
        layoutTitle.setCenter_txt("更换手机号")
                .setLeft_res(R.drawable.base_black_back)
                .setLeft_resOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back does not leave at once. "继续绑定" only closes the dialog; "放弃"
                        // finishes with RESULT_CANCELED.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage("根据《互联网跟帖评论服务管理规定》要求，发布评论需要进行身份验证，为保证你能正常评论，建议尽快完成手机号绑定")
                                .setPositiveButton("继续绑定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent data = new Intent();
                                        setResult(RESULT_CANCELED, data);
                                        finish();
                                    }
                                });
                        builder.create().show();
                    }
                });
        /**
         * 发送验证码
         */
        send_code_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (login_old_phone.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入旧手机号");
                    return;
                } else if (login_new_phone.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入新手机号");
                    return;
                } else if (login_old_phone.getText().toString().trim().equals(login_new_phone.getText().toString().trim())) {
                    ToastUtils.show("您当前已经绑定该手机号");
                } else {
                    // The timer starts before the request is queued, so the button locks at once;
                    // the error callbacks undo this if the request fails.
                    time.start();
                    sendReplaceSmsAction();
                }
            }
        });


        /**
         * 更新绑定
         */
        bind_mobile_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (login_old_phone.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入旧手机号");
                    return;
                } else if (login_new_phone.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入新手机号");
                    return;
                } else if (login_code.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入验证码");
                    return;
                }
                // These checks are the send-code checks without the same-number test, plus a
                // required code. ReplacePhoneAction re-reads the fields itself.
                ReplacePhoneAction();
            }
        });

        /**
         * 监听验证码输入框变化
         */
        login_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Any edit to the code field sets the bind button's background to the sendcode
                // drawable. The other two callbacks do nothing.
                bind_mobile_phone.setBackground(getResources().getDrawable(R.drawable.sendcode));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * 发送更换手机号验证码
     */
    private void sendReplaceSmsAction() {
        // The user is read at call time, so the id and token belong to whoever is stored as logged
        // in now.
        User user = UserManager.getUser();
        phone_new = login_new_phone.getText().toString().trim();
        phone_old = login_old_phone.getText().toString().trim();
        Long UserID = user.getUser_id();
        String Token = user.getToken();

        if (phone_old.isEmpty()) {
            ToastUtils.show("请输入原手机号");
            return;
        }
        if (phone_new.isEmpty()) {
            ToastUtils.show("请输入手机号");
            return;
        }
        // The HUD is closed in each of the three callbacks.
        ProgressDialogUtils.showHUD(this, "获取验证码...");
        XHttp.post(AccountAPI.class)
                .smsOfReBindPhone(AccountRequest.smsOfReBindPhone(phone_old, phone_new, UserID, Token))
                .enqueue(new XCallback<SMSResponse>() {
                    @Override
                    public void onSuccess(SMSResponse response) {
                        ProgressDialogUtils.closeHUD();
                        // On success the server's message is shown and the countdown keeps
                        // running, so the button stays locked.
                        ToastUtils.show(response.message);
                    }

                    @Override
                    public void onErrCode(String errcode, String msg, SMSResponse response) {
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(msg);
                        // cancel stops further ticks but does not call onFinish, so onFinish is
                        // called directly to put the button back in its clickable 请重新获取 state.
                        if (time != null) {
                            time.cancel();
                            time.onFinish();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(msg);
                        if (time != null) {
                            time.cancel();
                            time.onFinish();
                        }
                    }
                });
    }


    /**
     * 更新手机号
     */
    private void ReplacePhoneAction() {
        // The old and new numbers are re-read here so that phone_new matches what is sent, which
        // finishReBind later returns.
        final String code = login_code.getText().toString().trim();
        user = UserManager.getUser();
        phone_new = login_new_phone.getText().toString().trim();
        phone_old = login_old_phone.getText().toString().trim();
        Long UserID = user.getUser_id();
        String Token = user.getToken();
        if (phone_new.isEmpty()) {
            ToastUtils.show("请输入新手机号");
            return;
        }
        if (code.isEmpty()) {
            ToastUtils.show("请输入验证码");
            return;
        }

        ProgressDialogUtils.showHUD(this, "更改绑定手机号...");
        XHttp.post(AccountAPI.class)
                .rebindPhone(AccountRequest.rebindPhone(phone_old, phone_new, code, UserID, Token))
                .enqueue(new XCallback<EmptyResponse>() {
                    @Override
                    public void onSuccess(EmptyResponse response) {
                        ProgressDialogUtils.closeHUD();
                        // Only success leaves the screen. Error responses show the message and
                        // keep the fields, so the user can retry.
                        finishReBind();
                    }

                    @Override
                    public void onErrCode(String errcode, String msg, EmptyResponse response) {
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


    private void finishReBind() {
        // phone_new is non-empty here, because ReplacePhoneAction returns before sending when it
        // is empty.
        if (phone_new.length() > 0) {
            Intent data = new Intent();
            data.putExtra("phone", phone_new);
            // The caller reads the new number from the "phone" extra.
            setResult(RESULT_OK, data);
            ToastUtils.show("更改绑定成功");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that no later tick touches this activity's views after it is
        // destroyed.
        time.cancel();
    }

    /**
     * 自定义类-->获取验证码CountDownTimer
     */
    class TimeCount extends CountDownTimer {
        /**
         * An inner class, so its callbacks can reach the activity's send-code button and
         * new-number field directly.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        //计时结束的操作
        @Override
        public void onFinish() {
            // setBackground below replaces the colour set just before it, so the sendcode drawable
            // is what shows.
            send_code_button.setClickable(true);//重新获得点击
            send_code_button.setBackgroundColor(Color.parseColor("#E1E1E1"));
            send_code_button.setBackground(getResources().getDrawable(R.drawable.sendcode));
            send_code_button.setText("请重新获取");
        }

        //计时过程显示
        @Override
        public void onTick(long millisUntilFinished) {
            // While the new-number field is empty, each tick only shows a toast and leaves the
            // button as it is. The lock and the seconds label appear only once a number is
            // present.
            if (login_new_phone.getText().toString().trim().isEmpty()) {
                ToastUtils.show("请输入新手机号");
                return;
            } else {
                send_code_button.setBackgroundColor(Color.parseColor("#E1E1E1"));
                send_code_button.setBackground(getResources().getDrawable(R.drawable.sendcodegray));
                send_code_button.setClickable(false);
                // Integer division drops the fraction; for example, 45900 ms shows 45 秒.
                send_code_button.setText(millisUntilFinished / 1000 + " 秒");//设置倒计时时间
                send_code_button.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    }

}
