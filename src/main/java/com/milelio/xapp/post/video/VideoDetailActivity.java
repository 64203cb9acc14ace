/*
 * Shows one video with its reactions, related videos and comments. The intent supplies an object
 * type, an id and an optional resume position. An XVideoFragment handles playback. The detail
 * request is picked by type, and its callback stores postDetailBean, fills the header views and
 * requests comment page 0, so the list is always built after the detail has arrived. Like, oppose,
 * collect, share and comment actions check login first, send a request, and on success change both
 * the video bean held in postDetailBean and the matching icon. Back presses and network events go
 * to the fragment first.
 */
package com.milelio.xapp.post.video;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.milelio.xapp.post.PostDetailActivity;
import com.milelio.xapp.post.R;
import com.milelio.xapp.post.holder.PostItemViewHolder;
import com.milelio.xapp.post.network.api.PostService;
import com.milelio.xapp.post.network.bean.PostArticleBean;
import com.milelio.xapp.post.network.bean.PostDetailBean;
import com.milelio.xapp.post.network.bean.PostListBean;
import com.milelio.xapp.post.video.intfer.SoftKeyBoardListener;
import com.milelio.xapp.post.video.view.InputTextMsgDialog;
import com.raldenex.account.account.BindPhoneActivity;
import com.raldenex.account.account.UserLoginActivity;
import com.raldenex.account.account.XAccount;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.base.adapter.multi.WrapperMultiRcAdapter;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.share.Share;
import com.raldenex.share.Share2;
import com.raldenex.share.ShareConfig;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.raldenex.ugc.network.api.UgcService;
import com.raldenex.ugc.network.bean.CollectionEvent;
import com.raldenex.ugc.network.bean.UGCCommentPlace;
import com.raldenex.ugc.network.bean.UGCReplyPlace;
import com.raldenex.ugc.network.bean.UgcReplyBean;
import com.raldenex.ugc.network.request.UgcRequest;
import com.raldenex.ugc.network.response.UgcLikeResponse;
import com.raldenex.ugc.ui.UGCCommentPlaceViewHolder;
import com.raldenex.ugc.ui.UGCReplyPlaceViewHolder;
import com.raldenex.ugc.ui.UGCReplyViewHolder;
import com.raldenex.user.UserManager;
import com.raldenex.utils.ToastUtils;
import com.raldenex.utils.network.NetworkUtils;
import com.raldenex.widget.CollapsibleTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import tyrantgit.widget.HeartLayout;

/**
 * The item click handler below opens another video through this same route and then finishes this
 * screen, so the extra keys it passes must match the ones read in bindViews.
 */
@Route(path = "/video/detail")
public class VideoDetailActivity extends XCompatActivity implements View.OnClickListener {
    /**
     * Paged list of related videos and comments, driven by utils, which handleData creates.
     */
    private SuperRecyclerView superRy;
    private XRecyclerViewUtils utils;
    /**
     * Holds mixed rows: section headers, comments and article items, each drawn by the holder
     * registered in registeAdatperHolder.
     */
    protected WrapperMultiRcAdapter adapter;

    //视频相关
    private XVideoFragment videoFragment;
    private TextView video_name;
    private CollapsibleTextView video_dec;


    private TextView video_dec_hint;
    private ImageView video_like_img;
    private TextView like_num;
    private ImageView video_unlike_img;
    private TextView unlike_num;
    private ImageView video_collect_img;


    private TextView comment_num;
    private LinearLayout linear_like;
    private LinearLayout linear_unlike;
    private LinearLayout linear_collect;
    private LinearLayout linear_share;
    private LinearLayout linear_comment;
    private TextView post_video_comment;
    private RelativeLayout bottomComment;//底部评论操作区域
    private TextView tv_input;//点击弹出输入框
    /**
     * Created on first use in showReplyDialog and then reused. It is dismissed when the keyboard
     * hides, after a comment is sent, and in onDestroy.
     */
    InputTextMsgDialog dialog_reply;

    /**
     * Comments shown since page 0. This is the same list object the server response returned, and
     * postReply prepends new comments to it. Null or empty means the list has no comments header
     * yet.
     */
    private List<UgcReplyBean> replyBeanList;//评论的回复集合
    /**
     * Null until a detail request succeeds. A later null response also resets it. onClick then
     * treats the video as absent.
     */
    private PostDetailBean postDetailBean;
    private HeartLayout heartLayout;
    private SoftKeyBoardListener mKeyBoardListener;
    //参数
    private int object_type = 0;
    private long object_id = 0;
    /**
     * Start position handed to the video fragment. It stays 0 when the intent has no schedule
     * extra.
     */
    private long cur_schedule = 0;

    @Override
    public Object getContentView() {
        return R.layout.post_video_detail_activity;
    }

    /**
     * Reads the launch extras, installs the video fragment, finds the views and wires the click
     * listeners. handleData relies on superRy and adapter being set here.
     */
    @Override
    public void bindViews() {
        if (getIntent() != null) {
            // Extra keys are used exactly as spelled. Callers, including this class's own
            // navigation, must use the same keys.
            object_type = getIntent().getIntExtra("UGC_OBJCECT_TYPE_KEY", 0);
            object_id = getIntent().getLongExtra("UGC_OBJCECT_ID_KEY", 0);
            // Only an explicit schedule extra overrides the 0 default, so a plain launch starts
            // from the beginning.
            if (getIntent().hasExtra("UGC_OBJCECT_SCHEDULE")) {
                cur_schedule = getIntent().getLongExtra("UGC_OBJCECT_SCHEDULE", 0);//表示有历史播放记录
            }
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        int containerId = R.id.fragment_layout_videos;
        // videoFragment is assigned inside the replace call, so the field is non-null from here
        // on. commitAllowingStateLoss schedules the transaction rather than running it at once, so
        // the fragment's views may not exist yet.
        ft.replace(containerId, videoFragment = new XVideoFragment());
        ft.commitAllowingStateLoss();

        heartLayout = findViewById(R.id.heart_layout);
        bottomComment = findViewById(R.id.root_bottom_comment);
        linear_comment = findViewById(R.id.linear_comment);
        linear_comment.setOnClickListener(this);

        comment_num = findViewById(R.id.comment_num);


        video_name = findViewById(R.id.video_name);
        video_dec = findViewById(R.id.video_dec);
        linear_like = findViewById(R.id.linear_like);


        video_dec_hint = findViewById(R.id.video_dec_hint);
        linear_like = findViewById(R.id.linear_like);
        linear_like.setOnClickListener(this);
        video_like_img = findViewById(R.id.video_like_img);
        like_num = findViewById(R.id.like_num);
        linear_unlike = findViewById(R.id.linear_unlike);
        linear_unlike.setOnClickListener(this);
        video_unlike_img = findViewById(R.id.video_unlike_img);
        unlike_num = findViewById(R.id.unlike_num);
        linear_collect = findViewById(R.id.linear_collect);
        linear_collect.setOnClickListener(this);
        video_collect_img = findViewById(R.id.video_collect_img);

        linear_share = findViewById(R.id.linear_share);
        linear_share.setOnClickListener(this);

        tv_input = findViewById(R.id.tv_input);
        tv_input.setOnClickListener(this);


        post_video_comment = findViewById(R.id.post_video_comment);
        post_video_comment.setOnClickListener(this);
        //评论相关
        superRy = findViewById(com.raldenex.ugc.R.id.superRy);
        superRy.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        adapter = createAdapter(this);
        registeAdatperHolder(adapter);
        // Purely visual: each tap floats one heart in the given colour, and no request is sent.
        findViewById(R.id.btn_zan_animation).setOnClickListener((View v) -> {
            heartLayout.addHeart(ContextCompat.getColor(mContext, R.color.color_E7064F));
        });
        // Hiding the soft keyboard closes the reply dialog, so the dialog does not stay open
        // without its keyboard. A keyboard appearing needs no action.
        mKeyBoardListener = new SoftKeyBoardListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                dismissInputDialog();
            }
        });
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so it can be called any
     * number of times.
     */
    private void dismissInputDialog() {
        if (dialog_reply != null && dialog_reply.isShowing()) {
            dialog_reply.dismiss();
        }
    }

    /**
     * Ignores its context argument and returns a new, empty adapter.
     */
    private WrapperMultiRcAdapter createAdapter(Context mContext) {
        return new WrapperMultiRcAdapter();
    }

    /**
     * Maps each item class to its view holder. Items whose class is not registered here cannot be
     * shown by the adapter.
     */
    private void registeAdatperHolder(WrapperMultiRcAdapter adapter) {
        adapter.register(UGCReplyPlace.class, UGCReplyPlaceViewHolder.class);
        adapter.register(UgcReplyBean.class, UGCReplyViewHolder.class);
        adapter.register(PostArticleBean.class, PostItemViewHolder.class);
        adapter.register(UGCCommentPlace.class, UGCCommentPlaceViewHolder.class);
        // Taps on related items open them. A post type opens PostDetailActivity with an Intent.
        // Video type and type 70 reopen this route, so the video screen is replaced rather than
        // stacked.
        adapter.setOnItemClickListener(new WrapperRcAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Object object = adapter.getItem(position);
                if (object instanceof PostListBean) {
                    PostListBean item = (PostListBean) object;
                    if (item.getObject_type() == UgcRequest.OBJ_TYPE_POST) {
                        Intent intent = new Intent(mContext, PostDetailActivity.class);
                        intent.putExtra("UGC_OBJCECT_ID_KEY", item.getId());
                        intent.putExtra("UGC_OBJCECT_TYPE_KEY", item.getObject_type());
                        mContext.startActivity(intent);
                    } else if (item.getObject_type() == UgcRequest.OBJ_TYPE_MEDIA_Video || item.getObject_type() == 70) {
                        PostArticleBean article = (PostArticleBean) object;
                        ARouter.getInstance()
                                .build("/video/detail")
                                .withInt("UGC_OBJCECT_TYPE_KEY", article.getObject_type())
                                .withLong("UGC_OBJCECT_ID_KEY", article.getVideo_id())
                                .navigation();
                        // Finishing after navigation keeps only one video detail screen on the
                        // stack.
                        finish();
                    }
                } else if (object instanceof PostArticleBean) {
                    PostArticleBean article = (PostArticleBean) object;
                    if (article.getObject_type() == UgcRequest.OBJ_TYPE_MEDIA_Video || article.getObject_type() == 70) {
                        ARouter.getInstance()
                                .build("/video/detail")
                                .withInt("UGC_OBJCECT_TYPE_KEY", article.getObject_type())
                                .withLong("UGC_OBJCECT_ID_KEY", article.getId())
                                .navigation();
                        finish();
                    }
                }

            }
        });
    }

    /**
     * Turns off pull-to-refresh and enables load-more. Each further page calls fetchObjectReplies
     * with the page number from utils. showMore(20) is the page setting given to utils.
     */
    @Override
    public void handleData() {
        super.handleData();
        superRy.setRefreshListener(null);
        utils = new XRecyclerViewUtils(superRy, adapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onRefresh(int page) {
            }

            @Override
            public void onLoadMore(int page) {
                fetchObjectReplies(page);
            }
        }).showMore(20);
        utils.closeRefresh();
        // Only the plain video type and type 70 load anything. Any other value leaves the screen
        // empty.
        if (object_type == UgcRequest.OBJ_TYPE_MEDIA_Video) {
            getVideoInfo();
        } else if (object_type == 70) {
            getDhyVideoInfo();
        }
    }

    /**
     * Same flow as getVideoInfo but through the getDhyVideoDetail endpoint. Errors only show a
     * toast, so neither the header views nor the list get filled.
     */
    private void getDhyVideoInfo() {
        XHttp.post(PostService.class)
                .getDhyVideoDetail(new XRequest().add("video_id", object_id))
                .enqueue(new XCallback<PostDetailBean>() {
                    @Override
                    public void onSuccess(PostDetailBean response) {
                        // The response is stored before the null check, so a null response clears
                        // any earlier detail and nothing further is loaded.
                        postDetailBean = response;
                        if (response != null) {
                            handleVideoData();
                            fetchObjectReplies(0);
                        }
                    }

                    @Override
                    public void onErrCode(String errCode, String errMsg, PostDetailBean response) {
                        ToastUtils.show(errMsg);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        ToastUtils.show(errMsg);
                    }
                });

    }


    /**
     * Fetches detail for the plain video type. On success it fills the views first, then requests
     * comment page 0.
     */
    private void getVideoInfo() {
        XHttp.post(PostService.class)
                .getVideoDetail(new XRequest().add("video_id", object_id))
                .enqueue(new XCallback<PostDetailBean>() {
                    @Override
                    public void onSuccess(PostDetailBean response) {
                        postDetailBean = response;
                        if (response != null) {
                            handleVideoData();
                            fetchObjectReplies(0);
                        }
                    }

                    @Override
                    public void onErrCode(String errCode, String errMsg, PostDetailBean response) {
                        ToastUtils.show(errMsg);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        ToastUtils.show(errMsg);
                    }
                });
    }

    /**
     * Requires postDetailBean to be non-null, which both callers check. A null video leaves every
     * view as the layout defined it.
     */
    private void handleVideoData() {
        PostArticleBean video = postDetailBean.getVideo();
        if (video != null) {
            if (video.canComment()) {
                // INVISIBLE rather than GONE keeps the bar's space in the layout while hiding the
                // comment input.
                bottomComment.setVisibility(View.VISIBLE);
            } else {
                bottomComment.setVisibility(View.INVISIBLE);
            }
            // Passes the resume position so playback can continue from the earlier point.
            videoFragment.setData(video, cur_schedule);
            video_name.setText("" + video.getTitle());
            // An empty or null description hides both the description and its hint label.
            if (TextUtils.isEmpty(video.getDesc())) {
                video_dec_hint.setVisibility(View.GONE);
                video_dec.setVisibility(View.GONE);
            } else {
                video_dec_hint.setVisibility(View.VISIBLE);
                video_dec.setVisibility(View.VISIBLE);
                video_dec.setFullString(video.getDesc());
            }

            if (video.isIs_liked()) {
                video_like_img.setImageResource(R.drawable.ugc_video_like);
            } else {
                video_like_img.setImageResource(R.drawable.ugc_video_unlike);
            }

            like_num.setText("" + video.getLike_num());
            if (video.isIs_unliked()) {
                video_unlike_img.setImageResource(R.drawable.ugc_video_opposed);
            } else {
                video_unlike_img.setImageResource(R.drawable.ugc_video_oppose);
            }

            if (video.isIs_collected()) {
                video_collect_img.setImageResource(R.drawable.ugc_consult_collect);
            } else {
                video_collect_img.setImageResource(R.drawable.ugc_consult_uncollect);
            }
        }

    }

    // 相关视频
    protected void addAdapterTopObjects(List<Object> items) {
        // Called only while building page 0. It adds a header and the recommended videos, and
        // nothing at all when there are no recommends.
        List<PostArticleBean> objectArticleBeans = postDetailBean.getRecommends();
        if (objectArticleBeans != null && objectArticleBeans.size() > 0) {
            UGCReplyPlace place = new UGCReplyPlace();
            place.desc = "相关视频";
            items.add(place);
            items.addAll(objectArticleBeans);
        }
    }


    //--------------------------------评论列表-------------------------------------
    private void fetchObjectReplies(int page) {
        // Page 0 is requested by the detail callbacks and later pages by load-more. The branch
        // below is chosen by utils.getPage(), not by the page argument.
        XHttp.post(UgcService.class)
                .commentList(UgcRequest.list(object_type, object_id, page))
                .enqueue(new XCallback<XListResponse<UgcReplyBean>>() {
                    @Override
                    public void onSuccess(XListResponse<UgcReplyBean> response) {
                        List<Object> items = new ArrayList<>();
                        // The first page is rebuilt from scratch: recommends, then an optional
                        // comments header and comments. Later pages only append comments.
                        if (utils.getPage() == 0) {
                            addAdapterTopObjects(items);
                            if (response != null && response.getList() != null && response.getList().size() > 0) {
                                // Comments are listed only if the video allows commenting.
                                // Otherwise, or with no video in the detail, page 0 shows just
                                // the recommends and load-more is switched off, even when the
                                // server returned comments.
                                if (postDetailBean.getVideo() != null && postDetailBean.getVideo().canComment()) {
                                    // Shows the server's total count, which can exceed the number
                                    // of comments on this page.
                                    comment_num.setText("" + response.getCount());
                                    UGCReplyPlace place = new UGCReplyPlace();
                                    place.desc = "评论";
                                    items.add(place);
                                    // Kept so postReply can tell whether a comments header already
                                    // exists.
                                    replyBeanList = response.getList();
                                    items.addAll(replyBeanList);
                                    utils.onSuccess(items);
                                } else {
                                    utils.onSuccess(items);
                                    // Clearing the more-listener stops further load-more calls.
                                    superRy.setOnMoreListener(null);
                                }

                            } else {
                                utils.onSuccess(items);
                                superRy.setOnMoreListener(null);
                            }
                        } else {
                            // Example: page 2 returning 20 comments appends those 20. An empty
                            // page appends nothing and ends paging.
                            if (response != null && response.getList() != null && response.getList().size() > 0) {
                                items.addAll(response.getList());
                                utils.onSuccess(items);
                            } else {
                                utils.onSuccess(items);
                                superRy.setOnMoreListener(null);
                            }
                        }
                    }

                    @Override
                    public void onErrCode(String errCode, String errMsg, XListResponse<UgcReplyBean> response) {
                        ToastUtils.show(errMsg);
                        // Shows the message and hands the failure to utils, so its loading state
                        // can end.
                        utils.onFail();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        ToastUtils.show(errMsg);
                        utils.onFail();
                    }
                });

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Detaches the keyboard callback and closes the reply dialog and both share dialogs, so none
     * of them outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mKeyBoardListener != null) {
            mKeyBoardListener.setOnSoftKeyBoardChangeListener(null);
            mKeyBoardListener = null;
        }
        dismissInputDialog();
        Share.getInstance(VideoDetailActivity.this).dismissShareDialog();
        Share2.getInstance(VideoDetailActivity.this).dismissShareDialog();
    }

    /**
     * Returns true to the base activity. The handler in onMessageEvent is an EventBus subscriber.
     */
    @Override
    public boolean isUseEventBus() {
        return true;
    }

    /**
     * Reaction branches need a logged-in user and a loaded video. Without a login, the login
     * screen opens with no phone binding required.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        PostArticleBean postArticleBean = null;
        if (postDetailBean != null) {
            postArticleBean = postDetailBean.getVideo();
        }
        if (id == R.id.linear_like) {
            if (!UserManager.isLogined()) {
                login(false);
            } else {
                if (postArticleBean == null) {
                    ToastUtils.show("感谢反馈");
                    return;
                }
                // Like and oppose are kept exclusive. Example: opposed and not liked, tapping like
                // sends like plus unoppose, and each success callback updates its own icon.
                if (postArticleBean.isIs_liked()) {
                    postZan(true);
                } else {
                    postZan(false);
                    if (postArticleBean.isIs_unliked()) {//取消反对
                        postOppose(false);
                    }
                }
            }
        } else if (id == R.id.linear_unlike) {
            if (!UserManager.isLogined()) {
                login(false);
            } else {
                if (postArticleBean == null) {
                    ToastUtils.show("感谢反馈");
                    return;
                }
                // Mirrors the like branch: opposing also withdraws an existing like.
                if (postArticleBean.isIs_unliked()) {
                    postOppose(false);
                } else {
                    postOppose(true);
                    if (postArticleBean.isIs_liked()) {//取消已赞
                        postZan(true);
                    }
                }
            }
        } else if (id == R.id.linear_collect) {//收藏
            if (!UserManager.isLogined()) {
                login(false);
            } else {
                if (postArticleBean == null) {
                    ToastUtils.show("感谢反馈");
                    return;
                }
                // Toggles against the current flag. The flag only changes when the request
                // succeeds.
                if (postArticleBean.isIs_collected()) {
                    postCollect(true);
                } else {
                    postCollect(false);
                }

            }
        } else if (id == R.id.linear_share) {
            // Shares only when the video is loaded. The link is ShareConfig.VIDEO_URL followed by
            // the bean's object id. An empty description is replaced by three spaces.
            if (postArticleBean != null) {
                Share.getInstance(this).share(postArticleBean.getImg_url(), ShareConfig.VIDEO_URL + postArticleBean.getObject_id(), postArticleBean.getTitle(),
                        TextUtils.isEmpty(postArticleBean.getDesc()) ? "   " : postArticleBean.getDesc(), null);
            }
        } else if (id == R.id.tv_input || id == R.id.post_video_comment) {//点击弹出键盘评论
            // Commenting requires both a login and a bound phone. A logged-in user without a phone
            // is sent to phone binding instead of the login screen.
            if (UserManager.isLogined()) {
                if (!UserManager.isBindPhone()) {//没有绑定手机号
                    login(true);
                } else {//弹出评论dialog
                    showReplyDialog();
                }
            } else {
                login(false);
            }
        } else if (id == R.id.linear_comment) {
            UGCReplyPlace replyPlace = new UGCReplyPlace();
            replyPlace.desc = "评论";
            // indexOf matches with equals against a new header object. When no entry matches it
            // returns -1 and nothing scrolls.
            int position = adapter.getItems().indexOf(replyPlace);
            if (position != -1) {
                RecyclerView recyclerView = superRy.getRecyclerView();
                recyclerView.scrollToPosition(position);
            }
        }
    }

    //赞
    protected void postZan(boolean isUnlike) {
        // isUnlike picks the unlike or like endpoint. Both use the same UgcRequest.like body.
        Call<UgcLikeResponse> call = null;
        if (isUnlike) {//取消点赞
            call = XHttp.post(UgcService.class).unlike(UgcRequest.like(object_type, object_id));
        } else {
            call = XHttp.post(UgcService.class).like(UgcRequest.like(object_type, object_id));
        }

        call.enqueue(new XCallback<UgcLikeResponse>() {
            @Override
            public void onSuccess(UgcLikeResponse response) {
                // The toast names the request that was sent, whatever local state was before.
                if (isUnlike) {//取消点赞
                    ToastUtils.show("取消点赞");
                } else {
                    ToastUtils.show("已点赞");
                }
                PostArticleBean postArticleBean = postDetailBean.getVideo();
                // The local like state follows the request that was answered, and changes only if
                // it is not already there, so a second answer to the same request changes nothing.
                // Example: liked with like_num 10 becomes unliked with 9.
                if (postArticleBean != null && postArticleBean.isIs_liked() && isUnlike) {//取消点赞
                    postArticleBean.setIs_liked(false);
                    postArticleBean.setLike_num(postArticleBean.getLike_num() - 1);
                    video_like_img.setImageResource(R.drawable.ugc_video_unlike);
                    like_num.setText("" + postArticleBean.getLike_num());
                } else if (!isUnlike && !postArticleBean.isIs_liked()) {
                    postArticleBean.setIs_liked(true);
                    postArticleBean.setLike_num(postArticleBean.getLike_num() + 1);
                    video_like_img.setImageResource(R.drawable.ugc_video_like);
                    like_num.setText("" + postArticleBean.getLike_num());
                }
            }

            @Override
            public void onErrCode(String errCode, String errMsg, UgcLikeResponse response) {
                ToastUtils.show(errMsg);
            }

            @Override
            public void onFailure(String errMsg) {
                ToastUtils.show(errMsg);
            }
        });
    }

    //收藏
    protected void postCollect(final boolean isUncollect) {
        // Sends collect or uncollect. On success it updates the flag and icon, then broadcasts a
        // CollectionEvent.
        Call<UgcLikeResponse> call = null;
        if (isUncollect) {//取消收藏
            call = XHttp.post(UgcService.class).uncollect(UgcRequest.like(object_type, object_id));
        } else {//收藏
            call = XHttp.post(UgcService.class).collect(UgcRequest.like(object_type, object_id));
        }

        call.enqueue(new XCallback<UgcLikeResponse>() {
            @Override
            public void onSuccess(final UgcLikeResponse response) {
                PostArticleBean postArticleBean = postDetailBean.getVideo();
                if (postArticleBean != null && postArticleBean.isIs_collected() && isUncollect) {//取消收藏
                    postArticleBean.setIs_collected(false);
                    video_collect_img.setImageResource(R.drawable.ugc_consult_uncollect);
                } else if (!isUncollect && !postArticleBean.isIs_collected()) {//收藏
                    postArticleBean.setIs_collected(true);
                    video_collect_img.setImageResource(R.drawable.ugc_consult_collect);

                }
                if (isUncollect) {
                    ToastUtils.show("取消收藏");
                } else {
                    ToastUtils.show("已收藏");
                }
                // The event carries the id and type from the response, not the local fields, and
                // is posted only when the response is non-null.
                if (response != null) {
                    CollectionEvent event = new CollectionEvent();
                    event.objectId = response.getObject_id();
                    event.objectType = response.getObject_type();
                    event.updated = true;
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onErrCode(String errCode, String errMsg, UgcLikeResponse response) {
                ToastUtils.show(errMsg);
            }

            @Override
            public void onFailure(String errMsg) {
                ToastUtils.show(errMsg);
            }
        });
    }

    //反对
    protected void postOppose(boolean isOppose) {
        // The body is typed as Object because the callback ignores it.
        Call<Object> call = null;
        if (isOppose) {//反对
            call = XHttp.post(UgcService.class).oppose(UgcRequest.like(object_type, object_id));
        } else {
            call = XHttp.post(UgcService.class).unoppose(UgcRequest.like(object_type, object_id));
        }

        call.enqueue(new XCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                PostArticleBean postArticleBean = postDetailBean.getVideo();
                // As with likes, the icon and flag follow the request that was answered. The
                // toast reflects which request was sent.
                if (postArticleBean != null && postArticleBean.isIs_unliked() && !isOppose) {//取消反对
                    postArticleBean.setIs_unliked(false);
                    video_unlike_img.setImageResource(R.drawable.ugc_video_oppose);
                } else if (isOppose && !postArticleBean.isIs_unliked()) {
                    postArticleBean.setIs_unliked(true);
                    video_unlike_img.setImageResource(R.drawable.ugc_video_opposed);
                }
                if (isOppose) {
                    ToastUtils.show("已反对");
                } else {
                    ToastUtils.show("取消反对");
                }
            }


            @Override
            public void onErrCode(String errCode, String errMsg, Object response) {
                ToastUtils.show(errMsg);
            }

            @Override
            public void onFailure(String errMsg) {
                ToastUtils.show(errMsg);
            }
        });
    }

    /**
     * Built once with a hint and a setMaxNumber limit of 25, then shown on each call. Sent text
     * goes to postReply, and the dialog's dismiss callback does nothing.
     */
    protected void showReplyDialog() {
        if (dialog_reply == null) {
            dialog_reply = new InputTextMsgDialog(mContext, R.style.inputDialog);
            dialog_reply.setHint("发表评论");
            dialog_reply.setMaxNumber(25);

            dialog_reply.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    postReply(msg);
                }

                @Override
                public void dismiss() {

                }
            });
        }
        dialog_reply.show();
    }

    //是否应该展示评论框
    public boolean shouldShowReplyDialog(boolean bindPhone){
        boolean show = true;
        if (!UserManager.isLogined()) {
            login(bindPhone);
            show = false;
        } else {
            if (!UserManager.isBindPhone()) {//没有绑定手机号
                login(bindPhone);
                show = false;
            }
        }
        return show;
    }

    /**
     * Whitespace-only text shows a toast and sends nothing. The text actually sent is trimmed.
     */
    protected void postReply(String txt) {
        txt = txt.trim();
        if (txt.trim().length() == 0) {
            ToastUtils.show(com.raldenex.ugc.R.string.ugc_comment_not_null);
            return;
        }
        XHttp.post(UgcService.class)
                .comment(UgcRequest.comment(object_type, object_id, txt))
                .enqueue(new XCallback<UgcReplyBean>() {
                    @Override
                    public void onSuccess(UgcReplyBean bean) {
                        // On success the dialog closes, the comment is inserted into the visible
                        // list, and the counter goes up by one.
                        if (dialog_reply != null) {
                            dialog_reply.dismiss();
                        }
                        List<Object> items = adapter.getItems();
                        // With no comments yet, a comments header and the new comment are appended
                        // after the related videos.
                        if (replyBeanList == null || replyBeanList.size() == 0) {
                            UGCReplyPlace replyPlace = new UGCReplyPlace();
                            replyPlace.desc = "评论";
                            items.add(replyPlace);
                            items.add(bean);
                            replyBeanList = new ArrayList<>();
                            replyBeanList.add(bean);
                        } else {
                            replyBeanList.add(0, bean);
                            UGCReplyPlace replyPlace = new UGCReplyPlace();
                            replyPlace.desc = "评论";
                            // Otherwise the comment goes right after the comments header. Example:
                            // items [header, v1, v2, comments header, c1] gives index 3, so the
                            // new comment lands at 4, above c1.
                            int position = adapter.getItems().indexOf(replyPlace);
                            if (position != -1) {

                                items.add(position + 1, bean);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Reads the counter from the view. Empty text counts as 0, so "12" becomes
                        // "13", and an empty counter becomes "1".
                        int commentNum = TextUtils.isEmpty(comment_num.getText().toString()) ? 0 : Integer.parseInt(comment_num.getText().toString());
                        commentNum += 1;
                        comment_num.setText(String.valueOf(commentNum));
                        ToastUtils.show("评论成功~");
                        // Hands the new comment to the video fragment as well.
                        videoFragment.sendSelfMsg(bean);
                    }

                    @Override
                    public void onErrCode(String errCode, String errMsg, UgcReplyBean modelResponse) {
                        ToastUtils.show(errMsg);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        ToastUtils.show(errMsg);
                    }
                });
    }

    /**
     * bindPhone true opens phone binding with BIND_REQUEST_CODE. Otherwise it opens an
     * optional-type login with LOGOIN_REQUEST_CODE.
     */
    public void login(boolean bindPhone) {
        if (bindPhone) {
            Intent intentBind = new Intent(this, BindPhoneActivity.class);
            startActivityForResult(intentBind, XAccount.BIND_REQUEST_CODE);
        } else {
            Intent intentLogin = new Intent(this, UserLoginActivity.class);
            intentLogin.putExtra(XAccount.LOGOIN_TYPE_KEY, XAccount.LOGOIN_TYPE_OPTIONAL);
            startActivityForResult(intentLogin, XAccount.LOGOIN_REQUEST_CODE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the fragment first. If onKeyBack returns true the key is consumed;
        // otherwise normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (videoFragment != null && videoFragment.onKeyBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any network type event, delivered on the main thread, calls networkConnected. The type value
     * itself is not examined.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NetworkUtils.NetworkType networkType) {
        if (videoFragment != null) {
            videoFragment.networkConnected();
        }
    }
}
