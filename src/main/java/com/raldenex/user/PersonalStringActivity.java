/*
 * Edits a single profile text field and sends it to updatemyprofile. startMe passes the field's
 * request key, the screen title and the current value as extras. bindViews fills the editor and
 * the title bar from them, and the title bar's save button calls save. save shows a progress
 * dialog, posts the key with the trimmed text, and closes the dialog in each callback. Only on
 * success does the screen finish with RESULT_OK.
 */
package com.raldenex.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.raldenex.accountuser.R;
import com.raldenex.base.activity.base.BaseTitleActivity;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.dialog.ProgressDialogUtils;

/** Edits one text field of the profile: saves it under its key and returns it as "content". */
public class PersonalStringActivity extends BaseTitleActivity {
    private EditText edtContent;

    /**
     * The result reaches the caller's onActivityResult under requestCode. The extras "key",
     * "title" and "value" are read back in bindViews and save.
     */
    public static void startMe(Activity activity, String key, String title, String value, int requestCode) {
        Intent intent = new Intent(activity, PersonalStringActivity.class);
        intent.putExtra("key", key).putExtra("title", title).putExtra("value", value);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public Object getContentView() {
        return R.layout.activity_personal_string;
    }

    @Override
    public void bindViews() {
        // layoutTitle, used below, is a field inherited from BaseTitleActivity.
        super.bindViews();
        edtContent = findViewById(R.id.edt_content);
        edtContent.setText(getIntent().getStringExtra("value"));
        layoutTitle.setCenter_txt(getIntent().getStringExtra("title")).setRight_txt("保存").setRight_txtOnClick(v -> save());
    }

    private void save() {
        // The text is trimmed, so a field of only spaces counts as empty and is sent without its
        // outer blanks.
        final String content = edtContent.getText().toString().trim();
        if (content.isEmpty()) {
            // The prompt is "请输入" followed by the field's title. No request is made and the screen
            // stays open.
            ToastUtils.show("请输入" + getIntent().getStringExtra("title"));
            return;
        }
        ProgressDialogUtils.show(this);
        // The request carries one pair: the key extra as the name and the trimmed text as its
        // value.
        XHttp.post(UserProfileAPI.class).updatemyprofile(new XRequest().add(getIntent().getStringExtra("key"), content))
                .enqueue(new XCallback<UserProfile>() {
                    @Override
                    public void onSuccess(UserProfile data) {
                        ProgressDialogUtils.closeHUD();
                        // The caller gets back the text that was sent, not the UserProfile the
                        // server returned.
                        setResult(RESULT_OK, new Intent().putExtra("content", content));
                        finish();
                    }

                    @Override
                    public void onErrCode(String code, String msg, UserProfile data) {
                        ProgressDialogUtils.closeHUD();
                        // On an error code or a failure the screen stays open with the text kept,
                        // so the user can try again.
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
