/*
 * Lists the comments on one object, whose type and id come from the intent, and lets a logged-in
 * user with a bound phone post a new comment. XRecyclerViewUtils calls fetchObjectReplies on both
 * refresh and load-more, and each reply hands its result back through utils.onSuccess or
 * utils.onFail. Posting goes through a bottom dialog that is built once and then reused; postReply
 * sends the comment and asks utils to refresh. A user who is not logged in, or has no bound phone,
 * is sent to the login or phone-binding screen instead.
 */
package com.raldenex.ugc.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.raldenex.account.account.BindPhoneActivity;
import com.raldenex.account.account.UserLoginActivity;
import com.raldenex.account.account.XAccount;
import com.raldenex.base.activity.base.BaseTitleActivity;
import com.raldenex.base.adapter.multi.WrapperMultiRcAdapter;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.retrofit2.adapter.RtCall;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.raldenex.ugc.R;
import com.raldenex.ugc.network.api.UgcService;
import com.raldenex.ugc.network.bean.UgcReplyBean;
import com.raldenex.ugc.network.request.UgcRequest;
import com.raldenex.user.UserManager;
import com.raldenex.utils.KeyBoardUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.LayoutTitle;
import com.raldenex.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class PostCommentListActivity extends BaseTitleActivity  {

    private int object_type = UgcRequest.OBJ_TYPE_H5;
    private long object_id = 0;

    private SuperRecyclerView superRy;

    private TextView tv_input;

    private LayoutTitle mLayoutTitle;

    private WrapperMultiRcAdapter adapter;

    @Override
    public Object getContentView() {
        return R.layout.activity_post_comment;
    }

    @Override
    public void handleIntent() {
        super.handleIntent();
        Intent intent = getIntent();
        if (intent != null) {
            // If the extras are missing, the type is 0, which is OBJ_TYPE_H5, and the id is 0.
            // Callers must use these key strings exactly as spelled here.
            this.object_type = intent.getIntExtra("UGC_OBJCECT_TYPE_KEY", 0);
            this.object_id = intent.getLongExtra("UGC_OBJCECT_ID_KEY", 0);
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();

        superRy = findViewById(R.id.superRy);

        tv_input = findViewById(R.id.tv_input);
        tv_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks must pass before the dialog opens; otherwise login() chooses between
                // binding a phone and logging in.
                if (UserManager.isLogined() && UserManager.isBindPhone()) {
                    showReplyDialog();
                } else {
                    login();
                }
            }
        });


        mLayoutTitle = new LayoutTitle(this)
                .setCenter_txt("评论列表")
                .setLeft_res(R.drawable.base_black_back)
                .setLeft_resOnClick(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });


        // The adapter is created and its reply holder registered before the first fetch, so
        // UgcReplyBean rows can be bound once data arrives.
        superRy.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapter = createAdapter(this);
        registeAdatperHolder(adapter);
        fetchObjectReplies();
    }


    /**
     * Maps UgcReplyBean items to the UGCReplyViewHolder row type.
     */
    private void registeAdatperHolder(WrapperMultiRcAdapter adapter) {
        adapter.register(UgcReplyBean.class, UGCReplyViewHolder.class);
    }

    private WrapperMultiRcAdapter createAdapter(final Context context) {
        return new WrapperMultiRcAdapter();
    }

    private XRecyclerViewUtils utils;
    @Override
    public void handleData() {
        super.handleData();
        // Refresh and load-more both call the same fetch, which reads the page from utils itself
        // rather than from the page argument. showMore(20) matches the page size of 20 that
        // UgcRequest.list sends.
        utils = new XRecyclerViewUtils(superRy, adapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onRefresh(int page) {
                PostCommentListActivity.this.fetchObjectReplies();
            }

            @Override
            public void onLoadMore(int page) {
                PostCommentListActivity.this.fetchObjectReplies();
            }
        }).showMore(20);

        // With utils now set, this fetch sends utils.getPage() instead of the fallback page 0.
        fetchObjectReplies();
    }


    private void fetchObjectReplies() {
        // Until handleData creates utils, the page sent is 0.
        RtCall<XListResponse<UgcReplyBean>> call =
                XHttp.post(UgcService.class).commentList(UgcRequest.list(this.object_type, this.object_id, utils == null ? 0 : utils.getPage()));
        call.enqueue(new XCallback<XListResponse<UgcReplyBean>>() {
            @Override
            public void onSuccess(XListResponse<UgcReplyBean> response) {
                List<UgcReplyBean> dataList = new ArrayList<>();
                // A null response, a null list and an empty list are all handled alike: list
                // becomes null.
                List<UgcReplyBean>  list = response != null && response.getList() != null && response.getList().size() > 0 ? response.getList() : null;
                if (list != null) {
                    dataList.addAll(list);
                    utils.onSuccess(dataList);
                } else {
                    // An empty page still goes to utils.onSuccess, and the more-listener is then
                    // removed so that scrolling stops requesting further pages.
                    utils.onSuccess(dataList);
                    superRy.setOnMoreListener(null);
                }

            }

            @Override
            public void onErrCode(String code, String msg, XListResponse<UgcReplyBean> data) {
                // Both error paths show the message and report the failure to utils.onFail.
                ToastUtils.show(msg);
                utils.onFail();
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.show(errorMsg);
                utils.onFail();
            }
        });
    }


    EditText et_content;

    /**
     * Always starts login() and returns false, so it never opens the dialog.
     */
    public boolean shouldShowReplyDialog() {
        login();
        return false;
    }

    /**
     * A logged-in user without a bound phone goes to BindPhoneActivity. Every other case goes to
     * UserLoginActivity as an optional login. Each screen is started for a result under its own
     * request code.
     */
    public void login() {
        if (UserManager.isLogined() && !UserManager.isBindPhone()) {
            startActivityForResult(new Intent(this, BindPhoneActivity.class), XAccount.BIND_REQUEST_CODE);
            return;
        }

        Intent intent = new Intent(this, UserLoginActivity.class);
        intent.putExtra(XAccount.LOGOIN_TYPE_KEY, XAccount.LOGOIN_TYPE_OPTIONAL);
        startActivityForResult(intent, XAccount.LOGOIN_REQUEST_CODE);
    }


    /**
     * 弹出评论框
     */
    Dialog dialog_reply;

    protected void showReplyDialog() {

        // The dialog and its views are looked up and wired only on the first call, so later calls
        // reuse the same listeners instead of adding new ones.
        if (dialog_reply == null) {
            dialog_reply = DialogUtils.getBottomDialog(this, R.layout.ugc_reply);
            // ADJUST_RESIZE lets the dialog window shrink when the keyboard opens, which keeps the
            // input field visible.
            dialog_reply.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            tv_cancel = dialog_reply.findViewById(R.id.tv_cancel);
            tv_title = dialog_reply.findViewById(R.id.tv_title);
            tv_send = dialog_reply.findViewById(R.id.tv_send);
            et_content = dialog_reply.findViewById(R.id.et_content);

            et_content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Send is enabled whenever the field has any text, including only spaces;
                    // postReply rejects that case after trimming.
                    if (et_content.getText().toString().length() > 0) {
                        tv_send.setEnabled(true);
                    } else {
                        tv_send.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            dialog_reply.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    KeyBoardUtils.closeKeybordDialog(et_content, mContext);
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyBoardUtils.closeKeybordDialog(et_content, mContext);
                    dialog_reply.dismiss();
                }
            });
            tv_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the text is read and sent, and postReply then does
                    // the trim and empty check.
                    KeyBoardUtils.closeKeybordDialog(et_content, mContext);
                    dialog_reply.dismiss();
                    if (et_content == null) {
                        return;
                    }
                    String content = et_content.getText().toString();
                    postReply(content);
                }
            });
        }

        // The title and hint are set on every show, not only when the dialog is created.
        tv_title.setText(R.string.ugc_write_comment);
        et_content.setHint(R.string.ugc_input_comment);
        dialog_reply.show();

        // The delay lets the keyboard open after dialog_reply.show() has run.
        et_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtils.openKeybordDialog(et_content, mContext);
            }
        }, 200);

    }

    TextView tv_cancel;
    TextView tv_title;
    TextView tv_send;
    protected void postReply(String content) {
        // The text is trimmed before both the empty check and the send, so leading and trailing
        // spaces are never posted.
        content = content.trim();
        if (content.trim().length() == 0) {
            ToastUtils.show(R.string.ugc_comment_not_null);
            return;
        }
        // The comment goes to the object taken from the intent. The returned UgcReplyBean is not
        // added to the list directly; the refresh below reloads the list instead.
        XHttp.post(UgcService.class).comment(UgcRequest.comment(this.object_type, this.object_id, content)).enqueue(new XCallback<UgcReplyBean>() {
            @Override
            public void onSuccess(UgcReplyBean data) {

                // The text is cleared only on success, so a failed comment stays in the reused
                // et_content for another try.
                if (dialog_reply != null) {
                    dialog_reply.dismiss();
                    et_content.setText("");
                }
                // Reloads the list through utils so that the new comment can appear.
                utils.onRefresh();

                ToastUtils.show("评论成功，稍后或刷新即可显示~");
            }

            @Override
            public void onErrCode(String code, String msg, UgcReplyBean data) {
                ToastUtils.show(msg);
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.show(errorMsg);
            }
        });
    }

}
