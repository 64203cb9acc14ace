/*
 * Shows short videos as a vertically paged list and plays only the selected page, using one player
 * view that is moved into whichever page is chosen. handleCreate reads the intent first. bindViews
 * then builds the pager, adapter and paging helper, and it either shows a passed list, shows one
 * passed video, or loads pages for a tag from the network. Each page selection runs playCurVideo,
 * which re-parents the player, starts playback, fetches that video's detail and wires the like,
 * comment and share actions on that page's controller. videoList and curPlayPos are the shared
 * state that every action reads to find the current video, and the static launch helpers set
 * curPlayPos and mFromSearch before the activity starts.
 */
package com.milelio.xapp.post.video;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import cn.jzvd.Jzvd;

import com.milelio.xapp.post.R;
import com.milelio.xapp.post.custom.JzvdStdTikTok;
import com.milelio.xapp.post.custom.LikeView;
import com.milelio.xapp.post.network.XConsultListResponse;
import com.milelio.xapp.post.network.api.PostService;
import com.milelio.xapp.post.network.bean.SmallVideoBean;
import com.milelio.xapp.post.network.bean.SmallVideoDetailBean;
import com.milelio.xapp.post.network.request.PostRequest;
import com.milelio.xapp.post.video.bean.CommentBean;
import com.milelio.xapp.post.video.intfer.OnVideoControllerListener;
import com.milelio.xapp.post.video.intfer.SoftKeyBoardListener;
import com.milelio.xapp.post.video.view.CommentDialog;
import com.milelio.xapp.post.video.view.ControllerView;
import com.milelio.xapp.post.video.view.InputTextMsgDialog;
import com.milelio.xapp.post.video.view.viewpagerlayoutmanager.OnViewPagerListener;
import com.milelio.xapp.post.video.view.viewpagerlayoutmanager.ViewPagerLayoutManager;
import com.milelio.xapp.post.video.viewholder.VideoViewHolder;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.raldenex.account.account.BindPhoneActivity;
import com.raldenex.account.account.UserLoginActivity;
import com.raldenex.account.account.XAccount;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.simple.SimpleRcAdapter;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.share.Share;
import com.raldenex.share.ShareConfig;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.raldenex.user.UserManager;
import com.raldenex.utils.StatusBarUtil;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.dialog.ProgressDialogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoPlayActivity extends XCompatActivity {

    AppCompatImageView btnBack;
    SuperRecyclerView rvVideo;
    /**
     * Static, so it keeps the value from the most recent launch helper call. forwardVideo sets it
     * false and forwardList sets it true. When it is true, refresh and load-more fetch nothing.
     */
    private static boolean mFromSearch;
    /**
     * 当前正在播放的位置
     */
    private static int curPlayPos = -1;
    private ViewPagerLayoutManager viewPagerLayoutManager;
    private SimpleRcAdapter adapter;
    private XRecyclerViewUtils utils;
    ControllerView controllerView;
    private CommentDialog commentDialog;
    /**
     * Read from "UGC_TAG_ID" with default 0, and 0 turns off network paging the same way
     * mFromSearch does.
     */
    private int tagId;
    /**
     * Set by the share dialog callback. onMessageEvent reports a share only while this is
     * non-empty.
     */
    private String platform;

    // 底部评论弹窗
    private InputTextMsgDialog inputTextMsgDialog;
    /**
     * Created only on the two start paths that do not return early. onDestroy detaches it.
     */
    private SoftKeyBoardListener mKeyBoardListener;

    private SmallVideoBean videoBean;

    /**
     * Indices in this list are the pager positions used by playCurVideo, autoPlayVideo,
     * getVideoDetail and the like, comment and share actions.
     */
    private List<SmallVideoBean> videoList;
    /**
     * Starts as the intent position, and each page selection overwrites it. A later page-0 load
     * therefore scrolls back to the page the user was on.
     */
    private int intentPos = 0;
    /**
     * A single player instance, created in bindViews and reused for every page.
     */
    private JzvdStdTikTok videoView;

    /**
     * Read from "UGC_OBJCECT_ID_KEY". When it is non-zero and no single video was passed, its
     * detail is fetched and appended to videoList.
     */
    private long h5ObjectId;

    /**
     * The static fields are written before startActivity, so the new instance sees curPlayPos
     * equal to pos and mFromSearch false. A non-zero tag_id then makes bindViews load pages by tag
     * around this video.
     */
    public static void forwardVideo(Context context, int tag_id, SmallVideoBean bean, int pos) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("UGC_VIDEO_INFO", bean);
        intent.putExtra("UGC_TAG_ID", tag_id);
        intent.putExtra("UGC_POSITION", pos);
        curPlayPos = pos;
        mFromSearch = false;
        context.startActivity(intent);
    }

    /**
     * The list travels as a Serializable extra, so it is cast to Serializable here. Setting
     * mFromSearch to true keeps the activity on exactly this list with no network paging.
     */
    public static void forwardList(Context context, int tag_id, List<SmallVideoBean> list, int pos) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("UGC_TAG_ID", tag_id);
        intent.putExtra("UGC_POSITION", pos);
        intent.putExtra("UGC_VIDEO_LIST", (Serializable) list);
        curPlayPos = pos;
        mFromSearch = true;
        context.startActivity(intent);
    }

    @Override
    public void handleCreate() {
        super.handleCreate();
        videoList = new ArrayList<>();
        Intent intent = getIntent();
        if (intent.hasExtra("UGC_VIDEO_INFO")) {
            videoBean = (SmallVideoBean) getIntent().getSerializableExtra("UGC_VIDEO_INFO");
            Log.d("tag", "tag_id---------------------------------" + videoBean.getTag_id());
        }
        if (intent.hasExtra("UGC_VIDEO_LIST")) {
            videoList = (List<SmallVideoBean>) getIntent().getSerializableExtra("UGC_VIDEO_LIST");
        }
        if (intent.hasExtra("UGC_POSITION")) {
            intentPos = getIntent().getIntExtra("UGC_POSITION", 0);
        }
        // Read whether or not the extra exists, so a launch without it gets tag 0.
        tagId = getIntent().getIntExtra("UGC_TAG_ID", 0);

        if (intent.hasExtra("UGC_OBJCECT_ID_KEY")){
            h5ObjectId = intent.getLongExtra("UGC_OBJCECT_ID_KEY", 0);
            intent.getIntExtra("UGC_OBJCECT_TYPE_KEY", 0);
        }

    }

    /**
     * The first page is sized to reach the start position, rounded up to a multiple of 10. For
     * example, intentPos 23 gives (23 / 10 + 1) * 10 = 30 items, covering positions 0 to 29, so
     * position 23 exists when the pager scrolls to it. Later pages ask for 20.
     */
    private void listByCategory(int page) {
        int pageSize = page == 0 ?  (intentPos / 10 + 1) * 10 : 20;
        XHttp.post(PostService.class).getSmallVideoList(new XRequest()
            .add("tag_id", tagId)
            .add(pageSize, page)).enqueue(new XCallback<XConsultListResponse<SmallVideoBean>>() {
                @Override
                public void onSuccess(XConsultListResponse<SmallVideoBean> result) {
                    List<SmallVideoBean> list = result.getList();
                    // A null or empty result becomes an empty list, so addAll and the helper calls
                    // below still run.
                    if (list == null || list.size() == 0) {
                        list = new ArrayList<>();
                    }
                    // Runs on every successful page, not only the first. It also resets curPlayPos
                    // to intentPos.
                    rvVideo.getRecyclerView().scrollToPosition(intentPos);
                    curPlayPos = intentPos;
                    // Clearing only for page 0 makes a refresh replace the data while later pages
                    // append.
                    if (page == 0) videoList.clear();
                    videoList.addAll(list);
                    adapter.notifyDataSetChanged();
                    // Page 0 starts the list over and hands utils all of it, while later pages
                    // hand over only the new batch.
                    if (page == 0) {
                        utils.onSuccess(videoList);
                    } else {
                        utils.onSuccess(list);
                    }
                }

                @Override
                public void onErrCode(String code, String msg, XConsultListResponse<SmallVideoBean> t) {
                    // Errors only show a toast, and videoList keeps its previous contents.
                    ToastUtils.show(msg);
                }

                @Override
                public void onFailure(String msg) {
                    ToastUtils.show(msg);
                }
            });
    }

    /**
     * The pager reports two events to this listener. Initial layout plays the start position. Each
     * selected page is recorded in intentPos and played.
     */
    private void setViewPagerLayoutManager() {
        viewPagerLayoutManager = new ViewPagerLayoutManager(mContext);
        rvVideo.setLayoutManager(viewPagerLayoutManager);
        viewPagerLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                // Zero and any negative position both fall through to playing position 0.
                if (intentPos > 0) {
                    playCurVideo(intentPos);
                } else {
                    playCurVideo(0);
                }
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                intentPos = position;
                playCurVideo(position);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Jzvd's static lifecycle helpers pause the current player here and resume it in onResume.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player used the back press itself, and then the
        // activity is not finished.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Detaches the keyboard callback and dismisses the comment and share dialogs so none of
        // them outlive the activity.
        super.onDestroy();
        if (mKeyBoardListener != null) {
            mKeyBoardListener.setOnSoftKeyBoardChangeListener(null);
            mKeyBoardListener = null;
        }
        if (commentDialog != null) {
            commentDialog.dismiss();
        }
        Share.getInstance(this).dismissShareDialog();
    }


    @Override
    public void handleView() {
        super.handleView();

    }

    @Override
    public Object getContentView() {
        return R.layout.activity_small_video;
    }

    /**
     * setViewPagerLayoutManager runs before the adapter and helper are built, so the pager
     * listener is in place before any data arrives. videoView is created first because playback
     * can start as soon as layout completes.
     */
    @Override
    public void bindViews() {
        btnBack = findViewById(R.id.btn_back);
        rvVideo = findViewById(R.id.rv_video);
        videoView = new JzvdStdTikTok(mContext);

        // Makes the status bar translucent and adjusts the back button to sit under it.
        StatusBarUtil.setTranslucentForImageView(this, btnBack);
        btnBack.setOnClickListener(v1 -> finish());

        setViewPagerLayoutManager();

        // Every view type gets a VideoViewHolder, so each row is one full video page.
        adapter = new SimpleRcAdapter(SmallVideoBean.class) {
            @Override
            public IBaseViewHolder bridge_createViewHolder(int viewType) {
                return new VideoViewHolder();
            }
        };
        // Refresh and load-more both pass the helper's page number to listByCategory, and only
        // when a tag is set and the launch was not from a list.
        utils = new XRecyclerViewUtils(rvVideo, adapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onRefresh(int page) {
                if (tagId == 0 || mFromSearch) {

                } else {
                    listByCategory(page);
                }
            }

            @Override
            public void onLoadMore(int page) {
                if (tagId == 0 || mFromSearch) {

                } else {
                    listByCategory(page);
                }
            }
        }).showMore(10);

        // There are three start modes. With no videoBean, the intent list (possibly empty) is
        // shown directly, and the H5 video is fetched when its id is set. With videoBean and
        // either tag 0 or search, only that video is shown, as the first page, and the method
        // returns early. Otherwise page 0 is loaded from the network.
        if (videoBean == null) {
            // On this path the list comes straight from the intent, so it is scrolled to the start
            // position and handed to the adapter directly. onSuccess(null) and closeRefresh settle
            // the helper without any data.
            if (intentPos != 0) {
                rvVideo.getRecyclerView().scrollToPosition(intentPos);
            }
            utils.closeRefresh();
            utils.onSuccess(null);
            adapter.addAll(videoList);
            adapter.notifyDataSetChanged();

            // The H5 video is appended once its detail arrives. If the intent list was empty, it
            // becomes the only page.
            if (h5ObjectId != 0)
                getH5VideoDetail();
        } else if (tagId == 0 || mFromSearch) {
            // The single video becomes position 0, so the start position is reset to match.
            intentPos = 0;
            videoList.add(videoBean);
            utils.onSuccess(videoList);
            // Returning here skips creating the keyboard listener, so in this mode hiding the
            // keyboard does not close the input dialog.
            return;
        } else {
            listByCategory(0);
        }

        // When the soft keyboard hides, the comment input dialog is dismissed and discarded.
        mKeyBoardListener = new SoftKeyBoardListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardHide(int height) {
                dismissInputDialog();
            }

            @Override
            public void keyBoardShow(int height) {
            }
        });
    }

    /**
     * The method does nothing when the position has no data yet or the page view is not laid out.
     * Otherwise it points controllerView at this page's controller, which later detail and like
     * callbacks update. It then moves the player in, plays, fetches detail and wires the actions.
     */
    private void playCurVideo(int position) {
        if (position >= videoList.size()) {
            return;
        }
        View itemView = viewPagerLayoutManager.findViewByPosition(position);
        if (itemView == null) {
            return;
        }
        ViewGroup rlContainer = itemView.findViewById(R.id.rl_container);
        LikeView likeView = rlContainer.findViewById(R.id.likeview);
        controllerView = rlContainer.findViewById(R.id.controller);
        ImageView ivThumb = rlContainer.findViewById(R.id.iv_cover);

        // The player draws its own poster from the cover URL, so the page's static cover is
        // hidden.
        ivThumb.setVisibility(View.GONE);

        // The like view's play/pause gesture is forwarded as a click on the player's start button,
        // which toggles playback.
        likeView.setOnPlayPauseListener(() -> videoView.startButton.performClick());
        // This must be set before autoPlayVideo and getVideoDetail, because getVideoDetail reads
        // the field rather than taking a parameter.
        curPlayPos = position;

        dettachParentView(rlContainer);
        autoPlayVideo(curPlayPos);

        getVideoDetail();

        likeShareEvent(controllerView);
    }

    /**
     * On success the fetched video is appended, and the whole list goes to the paging helper. On
     * error a toast is shown and any progress HUD is closed.
     */
    private void getH5VideoDetail() {
        XHttp.post(PostService.class).getSmallVideoDetail(new XRequest()
                .add("video_id", h5ObjectId))
                .enqueue(new XCallback<SmallVideoDetailBean>() {

                    @Override
                    public void onSuccess(SmallVideoDetailBean bean) {
                        videoList.add(bean.getVideo());
                        utils.onSuccess(videoList);
                    }

                    @Override
                    public void onErrCode(String code, String msg, SmallVideoDetailBean bean) {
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

    /**
     * Fetches detail for the video at curPlayPos. The result is posted on the default EventBus for
     * any subscribers, and it also refreshes the current controller's counts and state.
     */
    private void getVideoDetail() {
        if (videoList.size() == 0) {
            return;
        }

        SmallVideoBean bean = videoList.get(curPlayPos);

        XHttp.post(PostService.class).getSmallVideoDetail(new XRequest()
                .add("video_id", bean.getObject_id()))
                .enqueue(new XCallback<SmallVideoDetailBean>() {

                    @Override
                    public void onSuccess(SmallVideoDetailBean bean) {
                        EventBus.getDefault().post(bean);
                        controllerView.setVideoData(bean.getVideo());
                    }

                    @Override
                    public void onErrCode(String code, String msg, SmallVideoDetailBean bean) {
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

    /**
     * The player gets the URL with an empty title, the cover goes into its poster view, and
     * playback starts right away.
     */
    private void autoPlayVideo(int position) {
        if (videoList.size() == 0) {
            return;
        }

        String videoUrl = videoList.get(position).getVideo_url();
        String videoCover = videoList.get(position).getImages();

        videoView.setUp(videoUrl, "", 0);
        ImageShow.displayItem(videoCover, videoView.posterImageView);
        videoView.startVideo();
    }

    /**
     * A View can have only one parent, and adding it to a second parent throws
     * IllegalStateException, so the player is removed first. Index 0 places it below the page's
     * other children, so the controller and like view draw on top.
     */
    private void dettachParentView(ViewGroup relativeLayout) {
        ViewGroup parent = (ViewGroup) videoView.getParent();
        if (parent != null) {
            parent.removeView(videoView);
        }
        relativeLayout.addView(videoView, 0);
    }

    /**
     * A new listener replaces the old one each time a page is played. Like and unlike need a
     * login, and without one the controller is reset to unliked while the login screen opens.
     */
    private void likeShareEvent(ControllerView controllerView) {
        controllerView.setListener(new OnVideoControllerListener() {
            @Override
            public void onHeadClick() {

            }

            @Override
            public void onLikeClick() {
                if (login(false)) {
                    like();
                } else {
                    controllerView.setUnLike();
                }
            }

            @Override
            public void onUnLikeClick() {
                if (login(false)) {
                    unLike();
                } else {
                    controllerView.setUnLike();
                }
            }

            @Override
            public void onCommentClick(SmallVideoBean bean) {
                // The dialog is kept in a field so comment() can reload its list after a post.
                // Opening the text input needs both a login and a bound phone.
                commentDialog = new CommentDialog(() -> {
                    if (login(true)) {
                        showInputDialog();
                    }
                });
                commentDialog.show(VideoPlayActivity.this.getSupportFragmentManager(), "");
                commentDialog.loadData(0, bean.getObject_id(), bean.getObject_type());
            }

            @Override
            public void onShareClick() {
                if (videoList.size() == 0 || curPlayPos == -1) {
                    return;
                }
                SmallVideoBean bean = videoList.get(curPlayPos);
                // The link is built from ShareConfig's base URL plus the object id and tag id. The
                // chosen platform is stored so the later share result can be reported.
                Share.getInstance(VideoPlayActivity.this).shareCallback(bean.getImages(), ShareConfig.SMALL_VIDEO_URL + bean.getObject_id() + "&tag_id=" + bean.getTag_id(),
                        bean.getTitle(), "点击查看更多", new Share.IShareCallback() {
                            @Override
                            public void shareCallback(String platform) {
                                VideoPlayActivity.this.platform = platform;
                            }
                        });
            }
        });
    }

    /**
     * Returns true only when the user is logged in and, if goIntoBindPhone is set, has a bound
     * phone. Otherwise it opens the login or bind screen for a result and returns false, and the
     * caller drops the action.
     */
    public boolean login(boolean goIntoBindPhone) {
        if (!UserManager.isLogined()) {
            Intent intent = new Intent(this, UserLoginActivity.class);
            intent.putExtra(XAccount.LOGOIN_TYPE_KEY, XAccount.LOGOIN_TYPE_OPTIONAL);
            startActivityForResult(intent, XAccount.LOGOIN_REQUEST_CODE);
            return false;
        }
        // 已登录，未绑定手机号
        if (goIntoBindPhone && !UserManager.isBindPhone()) {
            Intent bindIntent = new Intent(this, BindPhoneActivity.class);
            startActivityForResult(bindIntent, XAccount.BIND_REQUEST_CODE);
            return false;
        }
        return true;
    }

    /**
     * dismissInputDialog always leaves the field null, so a fresh input dialog is built and shown
     * on every call.
     */
    private void showInputDialog() {
        dismissInputDialog();
        if (inputTextMsgDialog == null) {
            inputTextMsgDialog = new InputTextMsgDialog(mContext, R.style.inputDialog);
            inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    // Sent text goes to comment(), which posts it for the video at curPlayPos.
                    comment(msg);
                }

                @Override
                public void dismiss() {
                }
            });
        }
        showInputTextMsgDialog();
    }

    /**
     * The bean is taken when the request is sent, so the comment reload targets that video even if
     * the user scrolls meanwhile. getVideoDetail afterwards refreshes the counts for whatever page
     * is current.
     */
    private void comment(String text) {
        if (videoList.size() == 0 || curPlayPos == -1) {
            return;
        }

        SmallVideoBean bean = videoList.get(curPlayPos);
        XHttp.post(PostService.class)
                .comment(PostRequest.comment(bean.getObject_type(), bean.getObject_id(), text))
                .enqueue(new XCallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean commentBean) {
                        // refresh list
                        commentDialog.loadData(0, bean.getObject_id(), bean.getObject_type());
                        getVideoDetail();
                    }

                    @Override
                    public void onErrCode(String code, String msg, CommentBean t) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }

    /**
     * This callback is shared by like and unlike. On success it flips is_liked on the bean captured
     * when the request was sent. On error the state stays as it was.
     */
    private class LikeCallback extends XCallback {
        SmallVideoBean bean;

        public LikeCallback(SmallVideoBean bean) {
            this.bean = bean;
        }

        @Override
        public void onSuccess(Object o) {
            bean.setIs_liked(!bean.isIs_liked());
            // The controller's like state is updated first, and then a detail fetch refreshes the
            // counts from the server.
            controllerView.setLikeState();
            getVideoDetail();
        }

        @Override
        public void onErrCode(String code, String msg, Object o) {
            ToastUtils.show(msg);
        }

        @Override
        public void onFailure(String msg) {
            ToastUtils.show(msg);
        }
    }

    /**
     * Both like and unlike return early when there is no data or nothing has played yet. Otherwise
     * they send the current video's type and id.
     */
    private void like() {
        if (videoList.size() == 0 || curPlayPos == -1) {
            return;
        }

        SmallVideoBean bean = videoList.get(curPlayPos);
        XHttp.post(PostService.class)
                .mallVideoLike(PostRequest.like(bean.getObject_type(), bean.getObject_id()))
                .enqueue(new LikeCallback(bean));
    }

    private void unLike() {
        if (videoList.size() == 0 || curPlayPos == -1) {
            return;
        }

        SmallVideoBean bean = videoList.get(curPlayPos);
        // Unlike builds its request with the same PostRequest.like helper and differs only in the
        // service method it calls.
        XHttp.post(PostService.class)
                .mallVideoUnLike(PostRequest.like(bean.getObject_type(), bean.getObject_id()))
                .enqueue(new LikeCallback(bean));
    }

    /**
     * 隐藏键盘弹窗
     */
    public void dismissInputDialog() {
        // The dialog is dismissed if it is showing, then cancelled and dropped. Each later show
        // therefore starts from a new instance.
        if (inputTextMsgDialog != null) {
            if (inputTextMsgDialog.isShowing()) {
                inputTextMsgDialog.dismiss();
            }
            inputTextMsgDialog.cancel();
            inputTextMsgDialog = null;
        }
    }

    /**
     * 显示键盘弹窗
     */
    private void showInputTextMsgDialog() {
        // Called only from showInputDialog, right after the field is assigned, so it is not null
        // here.
        inputTextMsgDialog.show();
    }

    /**
     * Runs on the main thread for each BaseResp posted on EventBus. It reports a share for the
     * current video only after a platform was chosen, refreshes detail on success, and ignores
     * errors.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseResp resp) {
        if (videoList.size() == 0 || TextUtils.isEmpty(platform) || curPlayPos == -1) {
            return;
        }

        SmallVideoBean bean = videoList.get(curPlayPos);
        XHttp.post(PostService.class)
                .shareSuccess(PostRequest.share(bean.getObject_type(), bean.getObject_id(), platform))
                .enqueue(new XCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        getVideoDetail();
                    }

                    @Override
                    public void onErrCode(String code, String msg, Object o) {

                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                });
    }

    /**
     * Returns true to opt this activity into EventBus, which onMessageEvent relies on to receive
     * share results.
     */
    @Override
    public boolean isUseEventBus() {
        return true;
    }
}
