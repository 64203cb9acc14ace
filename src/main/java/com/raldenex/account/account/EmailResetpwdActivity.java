/*
 * Asks the server to reset the password for an email address. The reset button runs resetAction,
 * which checks that the field is not empty, shows a progress HUD and posts the address. It then
 * shows the server's message on success, or the error text otherwise. The screen stays open either
 * way, and isClicked keeps a second request from starting until a callback clears it.
 */
package com.raldenex.account.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.raldenex.account.account.network.api.AccountAPI;
import com.raldenex.account.account.network.request.AccountRequest;
import com.raldenex.account.account.network.response.ResetResponse;
import com.raldenex.accountuser.R;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.utils.EditTextUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.dialog.ProgressDialogUtils;

public class EmailResetpwdActivity extends XCompatActivity implements View.OnClickListener {


    ImageButton btnBack;
    Button btnReset;

    EditText txtName;

    @Override
    public Object getContentView() {
        return R.layout.activity_account_email_resetpwd;
    }

    @Override
    public void bindViews() {
        btnBack = findViewById(R.id.login_btn_back);
        btnReset = findViewById(R.id.login_btn_reset);

        btnBack.setOnClickListener(this);
        btnReset.setOnClickListener(this);

        txtName = findViewById(R.id.login_txt_name);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_btn_back) {
            finish();
        } else if (id == R.id.login_btn_reset) {
            resetAction();
        }
    }

    /**
     * Set before posting and reset in every callback, so taps while a request is pending do
     * nothing.
     */
    private boolean isClicked = false;

    private void finishResetpwd() {

    }

    private void resetAction() {
        if (isClicked) return;

        // Only emptiness is checked here; unlike login and signup, the address is not tested for
        // email format before sending.
        if (EditTextUtils.isEmpty(txtName)) {
            ToastUtils.show("请输入邮箱！");
            return;
        }

        final String name = txtName.getText().toString();

        ProgressDialogUtils.showHUD(mContext, "操作中...");
        isClicked = true;
        XRequest body = AccountRequest.resetPwdByEmail(name);
        XHttp.post(AccountAPI.class)
                .resetPwdByEmail(body)
                .enqueue(new XCallback<ResetResponse>() {
                    @Override
                    public void onSuccess(ResetResponse response) {
                        isClicked = false;
                        ProgressDialogUtils.closeHUD();

                        // Success neither closes the screen nor clears the field, so the user can
                        // send again.
                        ToastUtils.show(response.message);
                    }

                    @Override
                    public void onErrCode(String errcode, String msg, ResetResponse response) {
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
}
