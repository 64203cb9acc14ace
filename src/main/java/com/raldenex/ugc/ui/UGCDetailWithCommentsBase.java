/*
 * Base detail screen for one UGC object, identified by object_type and object_id from the
 * launching intent. handleData wires XRecyclerViewUtils so that refresh calls fetchObjectDetail
 * and load-more calls fetchObjectReplies, which builds the list from hook items, a header, up to
 * two replies and a UGCCommentPlace footer. onClick checks login, then sends like, oppose or
 * collect requests. Their callbacks update the shared isLike, isUnLike, isCollect and likeNum
 * fields and switch between the full bottom bar and the single like-only panel. Several methods
 * are empty hooks that return defaults here.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldenex.account.account.BindPhoneActivity;
import com.raldenex.account.account.UserLoginActivity;
import com.raldenex.account.account.XAccount;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.base.adapter.multi.WrapperMultiRcAdapter;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.retrofit2.adapter.RtCall;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.raldenex.ugc.R;
import com.raldenex.ugc.network.api.UgcService;
import com.raldenex.ugc.network.bean.CollectionEvent;
import com.raldenex.ugc.network.bean.UGCCommentPlace;
import com.raldenex.ugc.network.bean.UGCReplyPlace;
import com.raldenex.ugc.network.bean.UgcCollectBean;
import com.raldenex.ugc.network.bean.UgcLikedBean;
import com.raldenex.ugc.network.bean.UgcReplyBean;
import com.raldenex.ugc.network.request.UgcRequest;
import com.raldenex.ugc.network.response.UgcLikeResponse;
import com.raldenex.user.UserManager;
import com.raldenex.utils.AlertUtils;
import com.raldenex.utils.KeyBoardUtils;
import com.raldenex.utils.StatusBarUtil;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.LayoutTitle;
import com.raldenex.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UGCDetailWithCommentsBase extends XCompatActivity implements View.OnClickListener {

    /**
     * Filled by handleIntent from the extras, with 0 when an extra is absent, and sent with every
     * request in this class.
     */
    public int object_type = 0;
    public long object_id = 0;

    //是否收藏
    protected boolean isCollect = false;
    /**
     * updateZanNum sets isLike, and updateOpposeUI sets isUnLike for the opposed state.
     * refreshZanList and the like-only panel click read both to decide what to show or undo.
     */
    protected boolean isLike = false;
    protected boolean isUnLike = false;

    /**
     * Local like count. refreshZanList sets it from the server total, and updateZanNum adds or
     * subtracts one after a like or unlike request succeeds.
     */
    protected int likeNum;
    protected SuperRecyclerView superRy;
    protected RelativeLayout rlTop;
    protected TextView ugc_consult_like_num;
    protected ImageView ugc_consult_like;
    protected ImageView ugc_consult_notpraise;
    protected TextView comment_mark;
    protected TextView share_mark;
    protected TextView collect_mark;
    protected LinearLayout linear_ugc_all;

    /**
     * Single-state panel shown instead of linear_ugc_all once the user has liked or opposed.
     * Tapping it sends the request that undoes that state.
     */
    protected LinearLayout linear_ugc_like_only;
    protected TextView ugc_consult_like_num_only;
    protected ImageView ugc_consult_like_img_only;
    protected XRecyclerViewUtils utils;
    protected WrapperMultiRcAdapter adapter;
    protected LayoutTitle mLayoutTitle;
    /**
     * The reply dialog and its views stay null until the first showReplyDialog call, which creates
     * them; later calls reuse them.
     */
    Dialog dialog_reply;
    EditText et_content;
    TextView tv_cancel;
    TextView tv_title;
    TextView tv_send;

    @Override
    public Object getContentView() {
        return R.layout.ugc_activity_detail_comments;
    }

    @Override
    public void bindViews() {
        superRy = findViewById(R.id.superRy);
        ugc_consult_like_num = findViewById(R.id.ugc_consult_like_num);
        // The activity itself handles these clicks in onClick, which dispatches by view id.
        ugc_consult_like_num.setOnClickListener(this);
        ugc_consult_like = findViewById(R.id.ugc_consult_like);
        ugc_consult_like.setOnClickListener(this);
        ugc_consult_notpraise = findViewById(R.id.ugc_consult_notpraise);
        ugc_consult_notpraise.setOnClickListener(this);
        comment_mark = findViewById(R.id.comment_mark);
        comment_mark.setOnClickListener(this);
        share_mark = findViewById(R.id.share_mark);
        share_mark.setOnClickListener(this);
        collect_mark = findViewById(R.id.collect_mark);
        collect_mark.setOnClickListener(this);

        linear_ugc_all = findViewById(R.id.linear_ugc_all);

        //点赞
        linear_ugc_like_only = findViewById(R.id.linear_ugc_like_only);
        linear_ugc_like_only.setOnClickListener(this);
        ugc_consult_like_num_only = findViewById(R.id.ugc_consult_like_num_only);
        ugc_consult_like_img_only = findViewById(R.id.ugc_consult_like_img_only);


        // The back icon closes the screen. The share icon calls shareObject, which is empty in
        // this class.
        mLayoutTitle = new LayoutTitle(this).setCenter_txt(detailTitle())
                .setLeft_res(R.drawable.base_black_back).setLeft_resOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setRight_res(R.drawable.consult_share).setRight_resOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareObject();
                    }
                });

        superRy.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // The adapter comes from the createAdapter hook and goes to registeAdatperHolder before
        // handleData wraps it in XRecyclerViewUtils, so holder types registered there exist before
        // any items arrive.
        adapter = createAdapter(this);
        registeAdatperHolder(adapter);

        rlTop = findViewById(R.id.rl_ugc_detail_top);
        StatusBarUtil.setTranslucentForImageView(this, mLayoutTitle.getAutotitle());
        StatusBarUtil.setLightMode(this);

    }

    protected void registeAdatperHolder(WrapperMultiRcAdapter adapter) {

    }

    protected WrapperMultiRcAdapter createAdapter(Context context) {
        return new WrapperMultiRcAdapter();
    }


    @Override
    public void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave both fields at 0. The keys match those put by
            // UGCCommentPlaceViewHolder and by the comment button in onClick.
            object_type = intent.getIntExtra("UGC_OBJCECT_TYPE_KEY", 0);
            object_id = intent.getLongExtra("UGC_OBJCECT_ID_KEY", 0);
        }
    }


    @Override
    public void handleData() {
        super.handleData();
        // Pull-to-refresh reloads the detail, while load-more fetches reply pages. showMore
        // receives commentCount(), which is 20 here.
        utils = new XRecyclerViewUtils(superRy, adapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onRefresh(int page) {
                fetchObjectDetail(true);
            }

            @Override
            public void onLoadMore(int page) {
                fetchObjectReplies(page);
            }

        }).showMore(commentCount());
        // First load, with refreshing false. fetchObjectDetail is empty in this class, so this
        // call loads nothing unless it is overridden.
        fetchObjectDetail(false);
    }

    /**
     * Value passed to XRecyclerViewUtils.showMore in handleData.
     */
    public int commentCount() {
        return 20;
    }

    public void fetchObjectDetail(boolean refreshing) {

    }

    public String detailTitle() {
        return " ";
    }

    /**
     * Loads one page of replies and rebuilds the list as a header item, at most two replies, then
     * a footer carrying the total. For example, 5 replies with a count of 12 on page 0 yield the
     * top objects, the header, the first two replies and a UGCCommentPlace with allCommentNum 12.
     * Its holder then shows the view-all line for 12.
     */
    public void fetchObjectReplies(int page) {
        XHttp.post(UgcService.class).commentList(UgcRequest.list(object_type, object_id, page))
                .enqueue(new XCallback<XListResponse<UgcReplyBean>>() {
                    @Override
                    public void onSuccess(XListResponse<UgcReplyBean> listResponse) {
                        List<Object> beans = new ArrayList<>();
                        // Items from addAdapterTopObjects are added only when the helper reports
                        // page 0, so later pages do not repeat them.
                        if (utils.getPage() == 0) {
                            addAdapterTopObjects(beans);
                        }
                        // A null or empty reply list still delivers the top objects. Clearing the
                        // more-listener stops further load-more calls.
                        if (listResponse == null || listResponse.getList() == null || listResponse.getList().size() <= 0) {
                            utils.onSuccess(beans);
                            superRy.setOnMoreListener(null);
                        } else {
                            UGCReplyPlace commentcPlace = new UGCReplyPlace();
                            commentcPlace.desc = "评论";
                            beans.add(commentcPlace);

                            List<UgcReplyBean> replies = listResponse.getList();
                            // subList returns a view of the response list holding just the first
                            // two. The remaining replies are reached through the footer's comment
                            // list.
                            if (replies.size() > 2) {
                                replies = replies.subList(0, 2);
                            }
                            beans.addAll(replies);

                            UGCCommentPlace place = new UGCCommentPlace();
                            // The total comes from the response, not from the size of the trimmed
                            // list, so the footer can report comments beyond the two shown.
                            place.allCommentNum = listResponse.getCount();
                            place.object_id = object_id;
                            place.object_type = object_type;
                            beans.add(place);
                            utils.onSuccess(beans);
                        }
                    }

                    @Override
                    public void onErrCode(String code, String msg, XListResponse<UgcReplyBean> ugcCommentListResponse) {
                        // Both failure paths show the message and tell the helper the load failed.
                        ToastUtils.show(msg);
                        utils.onFail();
                    }

                    @Override
                    public void onFailure(String errmsg) {
                        ToastUtils.show(errmsg);
                        utils.onFail();
                    }
                });
    }

    public void prepareReplies(List<UgcReplyBean> replies) {

    }

    /**
     * Hook for items placed above the reply header on page 0. It is empty here, so the list then
     * starts at the header.
     */
    protected void addAdapterTopObjects(List<Object> beans) {

    }

    //------------------回答评论类型相关----------------------------

    protected void showReplyDialog() {
        // The dialog is built only on the first call. Later calls skip to setting the title and
        // hint and showing the same dialog.
        if (dialog_reply == null) {
            dialog_reply = DialogUtils.getBottomDialog(this, R.layout.ugc_reply);
            // ADJUST_RESIZE lets the dialog window shrink, so the input stays above the soft
            // keyboard.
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
                    // Send is enabled only while the box holds at least one character. Spaces
                    // count here; postReply trims them later.
                    String content = et_content.getText().toString();
                    if (content.length() > 0) {
                        tv_send.setEnabled(true);
                    } else {
                        tv_send.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Cancelling by back or an outside tap closes the keyboard, as the cancel button does.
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
                    // The dialog is dismissed before posting, but the text is cleared only when
                    // postReply succeeds. A rejected or failed post therefore leaves the draft in
                    // the reused box for the next open.
                    KeyBoardUtils.closeKeybordDialog(et_content, mContext);
                    dialog_reply.dismiss();
                    if (et_content == null) {
                        return;
                    }
                    String toReply = et_content.getText().toString();
                    postReply(toReply);
                }
            });
        }
        // The title and hint are applied again on every show, because the dialog is reused.
        tv_title.setText(R.string.ugc_write_comment);
        et_content.setHint(R.string.ugc_input_comment);

        dialog_reply.show();
        // The keyboard is requested 200 ms after show, so the request comes after the dialog is on
        // screen.
        et_content.postDelayed(new Runnable() {
            @Override
            public void run() {

                KeyBoardUtils.openKeybordDialog(et_content, mContext);
            }
        }, 200);
    }

    /**
     * 是否允许发表评论
     */
    public boolean shouldShowReplyDialog() {
        // When not logged in, an alert is shown whose login button calls login(false) and whose
        // cancel button does nothing. The false result tells the caller not to open the reply
        // dialog.
        if (!UserManager.isLogined()) {
            AlertUtils.showAlert(this, "提示", "需要登录才可发表评论", "登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //跳转到UGC登陆界面
                    login(false);
                }
            }, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            return false;
        }
        return true;
    }

    protected void postReply(String toReply) {

        // The text is trimmed first, so both limits apply to the trimmed content. "  hi  " posts
        // as "hi", while 141 non-space characters, counted as UTF-16 units by length, stop at the
        // 140 limit toast.
        toReply = toReply.trim();
        if (toReply.trim().length() == 0) {
            ToastUtils.show(R.string.ugc_comment_not_null);
            return;
        }

        if (toReply.length() > 140) {
            ToastUtils.show(R.string.ugc_comment_limit_140);
            return;
        }
        XHttp.post(UgcService.class).comment(UgcRequest.comment(object_type, object_id, toReply))
                .enqueue(new XCallback<UgcReplyBean>() {
                    @Override
                    public void onSuccess(UgcReplyBean result) {
                        // On success the reused dialog is closed and its text cleared, so the next
                        // open starts empty. The new comment is not added to the list; the toast
                        // asks the user to refresh.
                        if (dialog_reply != null) {
                            dialog_reply.dismiss();
                            et_content.setText("");
                        }
                        ToastUtils.show("评论成功，稍后或刷新即可显示~");
                    }

                    @Override
                    public void onErrCode(String code, String msg, UgcReplyBean replyResponse) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onFailure(String errmsg) {
                        ToastUtils.show(errmsg);
                    }
                });
    }

    /*******************点赞***************************/

    public void updateOpposeUI(boolean opposed) {
        // true switches to the like-only panel in its opposed form and sets isUnLike. false
        // restores the full bar and clears isUnLike, leaving the count and icon untouched.
        if (opposed) {
            linear_ugc_all.setVisibility(View.GONE);
            linear_ugc_like_only.setVisibility(View.VISIBLE);
            isUnLike = true;
            ugc_consult_like_img_only.setImageResource(R.drawable.ugc_consult_notpraise);
            ugc_consult_like_num_only.setText("已反对");
        } else {
            linear_ugc_all.setVisibility(View.VISIBLE);
            linear_ugc_like_only.setVisibility(View.GONE);
            isUnLike = false;
        }
    }

    /**
     * A true argument sends unlike and false sends like. On success updateZanNum receives the new
     * liked state, so postZan(false) leads to updateZanNum(true).
     */
    protected void postZan(final boolean isUnLike) {
        RtCall<UgcLikeResponse> likeCall = XHttp.post(UgcService.class).like(UgcRequest.like(object_type, object_id));
        (isUnLike ? XHttp.post(UgcService.class).unlike(UgcRequest.like(object_type, object_id)) : likeCall)
                .enqueue(new XCallback<UgcLikeResponse>() {
            @Override
            public void onSuccess(UgcLikeResponse result) {
                if (isUnLike) {
                    ToastUtils.show("取消点赞");
                } else {
                    ToastUtils.show("已点赞");
                }
                updateZanNum(!isUnLike);
            }

            @Override
            public void onErrCode(String code, String msg, UgcLikeResponse result) {
                ToastUtils.show(msg);
            }

            @Override
            public void onFailure(String errmsg) {
                ToastUtils.show(errmsg);
            }
        });
    }

    /**
     * Counts locally instead of fetching again. On like, likeNum 7 becomes 8 and shows in the
     * like-only panel; an unlike then takes 8 back to 7 and shows it on the full bar.
     */
    public void updateZanNum(boolean liked) {
        if (liked) {
            //点赞
            linear_ugc_all.setVisibility(View.GONE);
            linear_ugc_like_only.setVisibility(View.VISIBLE);
            likeNum = likeNum + 1;
            isLike = true;
            ugc_consult_like_img_only.setImageResource(R.drawable.ugc_consult_unlike);
            ugc_consult_like_num_only.setText("赞同 " + likeNum);
        } else {
            //取消点赞
            linear_ugc_all.setVisibility(View.VISIBLE);
            linear_ugc_like_only.setVisibility(View.GONE);
            likeNum = likeNum - 1;
            isLike = false;
            ugc_consult_like_num.setText("赞同 " + likeNum);
        }
    }

    /**
     * A true argument sends uncollect and false sends collect. isCollect and the collect mark's
     * selected state change only after the server reports success.
     */
    protected void postCollect(final boolean isUnCollect) {
        RtCall<UgcLikeResponse> collectCall = XHttp.post(UgcService.class).collect(UgcRequest.like(object_type, object_id));
        RtCall<UgcLikeResponse> call = isUnCollect
                ? XHttp.post(UgcService.class).uncollect(UgcRequest.like(object_type, object_id)) : collectCall;
        call.enqueue(new XCallback<UgcLikeResponse>() {
            @Override
            public void onSuccess(UgcLikeResponse result) {
                if (isUnCollect) {
                    isCollect = false;
                    ToastUtils.show("取消收藏");
                } else {
                    isCollect = true;
                    ToastUtils.show("已收藏");
                }
                collect_mark.setSelected(isCollect);
                // The event carries the id and type from the response, not from this screen, and
                // is posted only when a response body is present.
                if (result != null) {
                    CollectionEvent collectionEvent = new CollectionEvent();
                    collectionEvent.objectId = result.getObject_id();
                    collectionEvent.objectType = result.getObject_type();
                    collectionEvent.updated = true;
                    EventBus.getDefault().post(collectionEvent);
                }
            }

            @Override
            public void onErrCode(String code, String msg, UgcLikeResponse result) {
                ToastUtils.show(msg);
            }

            @Override
            public void onFailure(String errmsg) {
                ToastUtils.show(errmsg);
            }
        });
    }

    /**
     * A true argument sends oppose and false sends unoppose. updateOpposeUI receives the same
     * flag, so true ends in the opposed panel and false restores the full bar.
     */
    protected void postOppose(final boolean isUnOppose) {
        RtCall<Object> unopposeCall = XHttp.post(UgcService.class).unoppose(UgcRequest.like(object_type, object_id));
        (!isUnOppose ? unopposeCall : XHttp.post(UgcService.class).oppose(UgcRequest.like(object_type, object_id)))
                .enqueue(new XCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (isUnOppose) {
                    ToastUtils.show("已反对");
                } else {
                    ToastUtils.show("取消反对");
                }
                updateOpposeUI(isUnOppose);
            }

            @Override
            public void onErrCode(String code, String msg, Object result) {
                ToastUtils.show(msg);
            }

            @Override
            public void onFailure(String errmsg) {
                ToastUtils.show(errmsg);
            }
        });
    }

    /**
     * Reads the first page of the collect list and marks this object collected when an entry has
     * the same object id; type is not compared. No match, an empty list or an error leaves
     * isCollect as it was.
     */
    protected void fetchObjectColects() {
        XHttp.post(UgcService.class).collectList(UgcRequest.list(object_type, object_id, 0)).enqueue(new XCallback<XListResponse<UgcCollectBean>>() {
            @Override
            public void onSuccess(XListResponse<UgcCollectBean> result) {
                if (result == null || result.getList() == null || result.getList().size() <= 0) {
                    return;
                }
                for (UgcCollectBean bean : result.getList()) {
                    if (bean.getObject_id() == object_id) {
                        isCollect = true;
                        collect_mark.setSelected(isCollect);
                        break;
                    }
                }
            }

            @Override
            public void onErrCode(String code, String msg, XListResponse<UgcCollectBean> result) {
            }

            @Override
            public void onFailure(String errmsg) {
            }
        });
    }

    /**
     * Errors are ignored, so the like display keeps its previous state.
     */
    protected void fetchObjectZans() {
        XHttp.post(UgcService.class).likeList(UgcRequest.list(object_type, object_id, 0)).enqueue(new XCallback<XListResponse<UgcLikedBean>>() {
            @Override
            public void onSuccess(XListResponse<UgcLikedBean> result) {
                refreshZanList(result);
            }

            @Override
            public void onErrCode(String code, String msg, XListResponse<UgcLikedBean> result) {
            }

            @Override
            public void onFailure(String errmsg) {
            }
        });
    }

    /**
     * A present list sets likeNum from the response's total count, and a null response or list
     * gives 0. Liked alone shows the like-only panel with the count, and opposed alone shows it in
     * opposed form. Any other mix, including both flags set, shows the full bar with the count.
     */
    public void refreshZanList(XListResponse<UgcLikedBean> result) {
        if (result != null && result.getList() != null) {
            likeNum = result.getCount();
        } else {
            likeNum = 0;
        }

        if (isLike && !isUnLike) {
            linear_ugc_all.setVisibility(View.GONE);
            linear_ugc_like_only.setVisibility(View.VISIBLE);
            ugc_consult_like_img_only.setImageResource(R.drawable.ugc_consult_unlike);
            ugc_consult_like_num_only.setText("赞同 " + likeNum);
        } else if (!isLike && isUnLike) {
            linear_ugc_all.setVisibility(View.GONE);
            linear_ugc_like_only.setVisibility(View.VISIBLE);
            ugc_consult_like_img_only.setImageResource(R.drawable.ugc_consult_notpraise);
            ugc_consult_like_num_only.setText("已反对");
        } else {
            linear_ugc_all.setVisibility(View.VISIBLE);
            linear_ugc_like_only.setVisibility(View.GONE);
            ugc_consult_like_num.setText("赞同 " + likeNum);
        }
    }

    //登录页面跳转
    public void login(boolean bindPhone) {
        // true opens phone binding with BIND_REQUEST_CODE. false opens optional login with
        // LOGOIN_REQUEST_CODE, the only request code onActivityResult handles here.
        if (bindPhone) {
            //绑定手机号码
            Intent intent = new Intent(this, BindPhoneActivity.class);
            startActivityForResult(intent, XAccount.BIND_REQUEST_CODE);
        } else {
            //UGC 账号的登录
            Intent intent = new Intent(this, UserLoginActivity.class);
            intent.putExtra(XAccount.LOGOIN_TYPE_KEY, XAccount.LOGOIN_TYPE_OPTIONAL);
            startActivityForResult(intent, XAccount.LOGOIN_REQUEST_CODE);
        }
    }

    /**
     * Hook that receives the login outcome from onActivityResult. It is empty in this class.
     */
    public void finishLogin(Boolean result) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only login results are handled. Any result code other than LOGOIN_RESULT_SUCCESS counts
        // as cancelled or failed and is passed on as false.
        if (requestCode == XAccount.LOGOIN_REQUEST_CODE) {
            //UGC 账号
            if (resultCode == XAccount.LOGOIN_RESULT_SUCCESS) {
                finishLogin(true);
            } else {
                ToastUtils.show("登录取消Or失败");
                finishLogin(false);
            }
        }
    }

    /*******************点击事件***************************/
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Like, oppose, undo and collect all require login; without it they call login(false) and
        // send nothing.
        if (id == R.id.ugc_consult_like || id == R.id.ugc_consult_like_num) {
            //点赞
            if (!UserManager.isLogined()) {
                login(false);
                return;
            }
            postZan(false);
        } else if (id == R.id.ugc_consult_notpraise) {
            //反对
            if (!UserManager.isLogined()) {
                login(false);
                return;
            }
            // Oppose is sent with true, which postOppose maps to the oppose request.
            postOppose(true);
        } else if (id == R.id.linear_ugc_like_only) {
            //取消赞同|反对
            if (!UserManager.isLogined()) {
                login(false);
                return;
            }

            // Undoes whichever state is set. If both flags are set, both requests are sent.
            if (isLike) {
                postZan(true);
            }
            if (isUnLike) {
                postOppose(false);
            }
        } else if (id == R.id.collect_mark) {
            //收藏
            if (!UserManager.isLogined()) {
                login(false);
                return;
            }

            // Toggles from the current flag, which fetchObjectColects or an earlier successful
            // postCollect set.
            if (isCollect) {
                postCollect(true);
            } else {
                postCollect(false);
            }
        } else if (id == R.id.comment_mark) {
            //评论
            Intent intent = new Intent(this, PostCommentListActivity.class);
            intent.putExtra("UGC_OBJCECT_ID_KEY", object_id);
            intent.putExtra("UGC_OBJCECT_TYPE_KEY", object_type);
            startActivity(intent);
        }
    }

    public int shouldZan() {
        return -1;
    }

    public long getZanNum() {
        return 0;
    }

    public boolean getLiked() {
        return false;
    }


    /**
     * Called by the title bar's share icon. It is empty in this class, so that icon does nothing
     * unless this method is overridden.
     */
    protected void shareObject() {

    }
}
