/*
 * Shows a feedback form with content and email fields and sends it through UgcService.feedback
 * when the button is tapped. bindViews must run before any click, because it looks up the EditText
 * fields and registers the activity as the button's listener. A progress dialog covers the request
 * and is stopped in each of the three callbacks, so success, server error and network failure all
 * close it.
 */
package com.raldenex.ugc.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.base.XResponse;
import com.raldenex.net.retrofit2.adapter.RtCall;
import com.raldenex.ugc.R;
import com.raldenex.ugc.network.api.UgcService;
import com.raldenex.ugc.network.bean.Feedback;
import com.raldenex.utils.StringUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.dialog.ProgressDialogUtils;

public class FeedbackActivity extends XCompatActivity implements
  View.OnClickListener {

    private EditText txtContent;
    private EditText txtEmail;

    private Button btnFeedback;

    @Override
    public Object getContentView() {
        return R.layout.ugc_activity_feedback;
    }

    @Override
    public void bindViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // getSupportActionBar is read right after setSupportActionBar, so the toolbar is already
        // installed as the action bar here.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setTitle("意见反馈");

        txtContent = findViewById(R.id.text_feedback);
        txtEmail = findViewById(R.id.text_email);

        btnFeedback = findViewById(R.id.btn_feedback);
        btnFeedback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_feedback) {
            feedbackAction();
        }
    }

    private void feedbackAction() {
        String content = txtContent.getText().toString();
        String email = txtEmail.getText().toString();
        // Only the content is required; an empty email is still sent.
        if (StringUtils.isEmpty(content)) {
            ToastUtils.show("请填写反馈内容");
            return;
        }

        // The body is built here rather than through UgcRequest, and its only keys are content and
        // email.
        XRequest request = new XRequest(true);
        request.add("content", content);
        request.add("email", email);

        // Cancelling the dialog only shows a toast. The enqueued call keeps running, so its
        // callback still fires and stops the dialog.
        ProgressDialogUtils.show(this, "提交反馈...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ToastUtils.show("取消操作!");
            }
        });


        RtCall<XResponse<Feedback>> call =
          XHttp.post(UgcService.class).feedback(request);
        call.enqueue(new XCallback<XResponse<Feedback>>() {
            @Override
            public void onSuccess(XResponse<Feedback> response) {
                ProgressDialogUtils.stop();
                // The fields are cleared only on success, so after an error the user can send
                // again without retyping.
                txtContent.setText("");
                txtEmail.setText("");
                ToastUtils.showLong("感谢您的反馈^_^");
            }

            @Override
            public void onErrCode(String code, String msg, XResponse<Feedback> data) {
                ProgressDialogUtils.stop();
                ToastUtils.show("错误：" + msg);
            }

            @Override
            public void onFailure(String reason) {
                ProgressDialogUtils.stop();
                ToastUtils.show("错误：" + reason);
            }
        });

    }
}
