/*
 * Shows the title and content of one message and marks it as viewed. startMe passes the message id
 * as the "message_id" extra, handleData reads it back, and viewMessage sends it to the messageView
 * endpoint. On success the returned text fills the two TextViews, and a MesageEvent is posted so
 * that the message list can flag the row as viewed.
 */
package com.zenrirel.android.ui.personalcenter.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zenrirel.android.R;
import com.zenrirel.android.ui.personalcenter.api.UserServicerApi;
import com.zenrirel.android.ui.personalcenter.bean.MesageEvent;
import com.zenrirel.android.ui.personalcenter.bean.MessageBean;
import com.raldenex.base.activity.base.BaseTitleActivity;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.user.UserManager;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.LayoutTitle;
import com.raldenex.widget.dialog.ProgressDialogUtils;

import org.greenrobot.eventbus.EventBus;

public class MessageDetailActivity extends BaseTitleActivity {

    /**
     * The "message_id" key must match the key read in handleData.
     */
    public static void startMe(Context mContext, long messageId) {
        Intent intent=new Intent(mContext,MessageDetailActivity.class);
        intent.putExtra("message_id",messageId);
        mContext.startActivity(intent);
    }

    @Override
    public Object getContentView() {
        return R.layout.activity_message_detail;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        new LayoutTitle(this)
                .setCenter_txt("消息查看")
                .setLeft_res(R.drawable.base_black_back);
        txtTitle=findViewById(R.id.txtTitle);
        txtDetail=findViewById(R.id.txtDetail);
    }
    /**
     * Assigned in bindViews and filled only inside the success callback of viewMessage.
     */
    TextView  txtTitle,txtDetail;
    @Override
    public void handleData() {
        super.handleData();
        Intent mIntent = getIntent();
        if (mIntent == null) {
            return;
        }
        // A missing extra gives 0. Zero or a negative id returns early, leaving the screen with no
        // text.
        long messageID = mIntent.getLongExtra("message_id", 0);
        if (messageID <= 0) {
            return;
        }
        viewMessage(messageID);

    }

    private void viewMessage(long messageID) {
        if (messageID <= 0) {
            return;
        }
        // Without a signed-in user the screen closes before any request is sent.
        if (UserManager.getUser() == null) {
            finish();
            return;
        }
        // Each callback closes this HUD, whether the request succeeds or fails.
        ProgressDialogUtils.showHUD(this, "查看消息...");
        XRequest request = new XRequest();
        request.add("id", messageID);
        XHttp.post(UserServicerApi.class)
                .messageView(request)
                .enqueue(new XCallback<MessageBean>() {
                    @Override
                    public void onSuccess(MessageBean messageBean) {
                        ProgressDialogUtils.closeHUD();
                        txtTitle.setText(messageBean.title);
                        txtDetail.setText(messageBean.content);
                        //局部刷新
                        MesageEvent mesageEvent =new MesageEvent();
                        // Uses the requested id rather than the id in the response.
                        // MessageActivity matches rows by this value.
                        mesageEvent.messageID=messageID;
                        mesageEvent.viewed=true;
                        EventBus.getDefault().post(mesageEvent);

                    }

                    @Override
                    public void onErrCode(String code, String msg, MessageBean messageBean) {
                        // On failure only a toast is shown; the text views stay empty and no event
                        // is posted.
                        ToastUtils.show(msg);
                        ProgressDialogUtils.closeHUD();
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.show(msg);
                        ProgressDialogUtils.closeHUD();
                    }
                });
    }
}
