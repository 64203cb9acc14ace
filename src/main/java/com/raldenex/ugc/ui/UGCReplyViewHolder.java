/*
 * Binds one UgcReplyBean into a list row: avatar, nickname, collapsible content text and an owner
 * label. bindViews looks up the views once and registers this holder as the click listener for the
 * avatar and the right-hand icon. handleData stores the bean so onClick can read it later. Tapping
 * the right-hand icon sends a report request built from the bean's comment type and object id, and
 * the outcome is shown only as a toast.
 */
package com.raldenex.ugc.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.ugc.R;
import com.raldenex.ugc.network.api.UgcService;
import com.raldenex.ugc.network.bean.UgcReplyBean;
import com.raldenex.ugc.network.request.UgcRequest;
import com.raldenex.ugc.network.response.UgcLikeResponse;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.CollapsibleTextView;
import com.raldenex.widget.spi.ShapeImageView;

public class UGCReplyViewHolder implements IBaseViewHolder<UgcReplyBean>, View.OnClickListener {
    ShapeImageView img_user;
    TextView tv_name;
    TextView tv_label;
    ImageView tv_right;

    TextView tv_reply_user;
    TextView tv_reply_label;
    TextView tv_reply_content;
    CollapsibleTextView tv_content;
    FlexboxLayout reply_layout;

    @Override
    public Object getContentView() {
        return R.layout.ugc_list_reply;
    }

    @Override
    public void bindViews(View root) {
        img_user = root.findViewById(R.id.img_user);
        tv_name = root.findViewById(R.id.tv_name);
        tv_label = root.findViewById(R.id.tv_label);
        tv_right = root.findViewById(R.id.tv_right);
        tv_reply_user = root.findViewById(R.id.tv_reply_user);
        tv_reply_label = root.findViewById(R.id.tv_reply_label);
        tv_reply_content = root.findViewById(R.id.tv_reply_content);
        reply_layout = root.findViewById(R.id.reply_layout);
        tv_content = root.findViewById(R.id.tv_content);

        img_user.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    /**
     * Set by handleData and read by onClick, and stays null until the first bind.
     */
    private UgcReplyBean replyBean;

    @Override
    public void handleData(UgcReplyBean replyBean, int position) {
        this.replyBean = replyBean;
        // The avatar is loaded only when a user object exists. Otherwise img_user is left showing
        // whatever it showed before.
        if (replyBean.getUser() != null) {
            ImageShow.displayHead(this.replyBean.getUser().getAvatar(), img_user);
        }
        tv_name.setText(this.replyBean.getNickName());
        tv_content.setFullString(this.replyBean.getContent());
        // The owner label uses GONE rather than INVISIBLE so that, when hidden, it takes no space
        // next to the name.
        if (this.replyBean.isObjectOwner) {
            tv_label.setVisibility(View.VISIBLE);
        } else {
            tv_label.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty("")) {
            reply_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_user) {
            if (replyBean == null || replyBean.getUser() == null || replyBean.getUser().getUser_id() == 0)
                return;
        } else if (id == R.id.tv_right) {
            // Calls the report endpoint with a body from UgcRequest.like, built from the reply's
            // comment type and object id. Nothing in the row changes; every outcome ends in a
            // toast.
            XHttp.post(UgcService.class)
                    .report(UgcRequest.like(replyBean.getComment_type(),
                            replyBean.getObject_id()))
                    .enqueue(new XCallback<UgcLikeResponse>() {
                        @Override
                        public void onSuccess(UgcLikeResponse response) {
                            // Success shows a fixed confirmation toast.
                            ToastUtils.show("已举报");
                        }

                        @Override
                        public void onErrCode(String errCode, String errMsg, UgcLikeResponse response) {
                            // A server error code shows the server's message, and a transport
                            // failure below shows the failure text.
                            ToastUtils.show(errMsg);
                        }

                        @Override
                        public void onFailure(String msg) {
                            ToastUtils.show(msg);
                        }
                    });
        }
    }
}
