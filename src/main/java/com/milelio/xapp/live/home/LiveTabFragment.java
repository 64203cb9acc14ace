/*
 * Shows the live home tab as a RecyclerView list built from one home request, with one inline
 * video player for the headline row. requestHome stores the HomeResponse, and listByCategory turns
 * it into typed LiveTabBean rows handed to XRecyclerViewUtils. The adapter calls back through
 * IHomeVh to expand or collapse notices, load more playbacks and open detail screens. Loaded
 * playback pages go through requestReplyMore and the private showMoreReplies, which splice paired
 * rows into the adapter's list in place. Scroll events, visibility and lifecycle start, resume and
 * pause the video, with lastVideoUrl, isToDetail and SwitchUtils deciding between a restart, a
 * resume and a reattach.
 */
package com.milelio.xapp.live.home;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.milelio.xapp.live.R;
import com.milelio.xapp.live.bean.LiveTabBean;
import com.milelio.xapp.live.bean.NoticeSubscribeEvent;
import com.milelio.xapp.live.home.inter.IHomeVh;
import com.milelio.xapp.live.home.video.IPlayViewHolder;
import com.milelio.xapp.live.home.video.SwitchVideo;
import com.milelio.xapp.live.network.LiveAPI;
import com.milelio.xapp.live.network.response.HomeResponse;
import com.milelio.xapp.live.network.response.LiveActivity;
import com.milelio.xapp.live.network.response.LiveDetail;
import com.milelio.xapp.live.network.response.LiveStream;
import com.milelio.xapp.live.ui.livedetail.LiveDetailActivity;
import com.milelio.xapp.live.ui.livenotice.LiveNoticeDetailActivity;
import com.milelio.xapp.live.video.base.SwitchUtils;
import com.milelio.xapp.live.video.home.LiveHomeVideoPlayer;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.raldenex.base.activity.XFragment;
import com.raldenex.libs.cache.CacheDBHelper;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.raldenex.utils.StatusBarUtil;
import com.raldenex.utils.StringUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.dialog.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveTabFragment extends XFragment implements IPlayViewHolder, IHomeVh {

    private static final String TAG = "LiveTabFragment";
    /**
     * Shared by every instance. The player's mute listener writes it, onPrepared and each start
     * reapply it, and onDestroy resets it to true so the next fragment starts muted.
     */
    public static boolean isMute = true;
    private LinearLayout rlTitleBar;
    private LiveTabAdapter adapter;
    private SuperRecyclerView superRy;
    private XRecyclerViewUtils utils;
    private LiveHomeVideoPlayer liveHomeVideoPlayer;
    private GSYVideoHelper smallVideoHelper;
    private GSYVideoHelper.GSYVideoHelperBuilder gsySmallVideoHelperBuilder;

    private LinearLayoutManager linearLayoutManager;
    /**
     * Set just before opening the live detail screen. While it is true, doPause leaves the shared
     * video manager running, and doResume clears it.
     */
    private boolean isToDetail = false;
    /**
     * True while the notice block shows all notices. It stops showMoreNotice and hideMoreNotice
     * from running twice, and a refresh resets it because the rebuilt list is collapsed again.
     */
    private boolean isNoticeExtend = false;
    /**
     * Set when a refresh starts and cleared whenever startOrResumePlayer runs.
     */
    private boolean isRefresh = false;
    private boolean isHidden = false;
    /**
     * URL of the last video handed to the helper. startOrResumePlayer compares against it to
     * choose a fresh start over a resume, and doResume replays it after a handoff.
     */
    private String lastVideoUrl;
    /**
     * Last home response. Its playbacks list drives the parity checks in requestReplyMore and
     * showMoreReplies, and each loaded page is added to it.
     */
    private HomeResponse homeResponse;

    @Override
    public Object getContentView() {
        return R.layout.fragment_live_tab;
    }

    @Override
    public void bindViews() {
        rlTitleBar = mRootView.findViewById(R.id.rl_title_bar);
        // Tapping the search field opens the /post/search route through ARouter.
        mRootView.findViewById(R.id.et_search).setOnClickListener(v -> ARouter.getInstance().build("/post/search").navigation());

        StatusBarUtil.setTranslucentForImageViewInFragment((AppCompatActivity) getActivity(), rlTitleBar);
        // initRy creates the adapter, and initNewFloat then passes the video helper to it, so this
        // order must hold. dealScroll needs superRy and linearLayoutManager from initRy.
        initRy();
        initNewFloat();
        dealScroll();

    }

    private void initNewFloat() {
        Log.i("LiveTabFragment", "create Video");
        // One player instance is made per fragment and reused for the headline row through the
        // GSYVideoHelper.
        liveHomeVideoPlayer = new LiveHomeVideoPlayer(mContext);
        smallVideoHelper = new GSYVideoHelper(mContext, liveHomeVideoPlayer);
        liveHomeVideoPlayer.setDismissControlTime(5000);
        liveHomeVideoPlayer.mute(isMute);
        // 配置播放器
        liveHomeVideoPlayer.setRotateWithSystem(false);
        liveHomeVideoPlayer.setRotateViewAuto(false);
        // Position 0 and the LiveRyItem tag tie the player to the first list row, which is also
        // the row dealScroll watches to resume playback.
        liveHomeVideoPlayer.setPlayPosition(0);
        liveHomeVideoPlayer.setPlayTag("LiveRyItem");
        // Keeps the static flag in step when the user toggles sound in the player, so later starts
        // reapply that choice.
        liveHomeVideoPlayer.setMuteListener(new SwitchVideo.MuteListener() {
            @Override
            public void mute(boolean mute) {
                LiveTabFragment.isMute = mute;
            }
        });
        // 配置播放器参数
        gsySmallVideoHelperBuilder = new GSYVideoHelper.GSYVideoHelperBuilder();
        gsySmallVideoHelperBuilder
                .setHideActionBar(true)
                .setHideStatusBar(true)
                .setNeedLockFull(false)
                .setCacheWithPlay(false)
                .setRotateViewAuto(false)
                .setSoundTouch(false)
                .setRotateWithSystem(false)
                .setAutoFullWithSize(false)
                .setShowFullAnimation(false)
                .setLockLand(false)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // Mute is reapplied each time a source is prepared, so a newly started
                        // stream follows isMute. The player view is also disabled at this point.
                        liveHomeVideoPlayer.mute(isMute);
                        liveHomeVideoPlayer.setEnabled(false);
                        liveHomeVideoPlayer.setRotateWithSystem(false);
                    }
                });
        // 将配置好的参数绑定到播放器上
        smallVideoHelper.setGsyVideoOptionBuilder(gsySmallVideoHelperBuilder);
        // The adapter gets both the helper and the builder. startOrResumePlayer later reads the
        // current URL back from the same builder.
        adapter.setVideoHelper(smallVideoHelper, gsySmallVideoHelperBuilder);
    }


    @Override
    public void delayPlay() {
        Log.i("LiveTabFragment", "delayPlay");
        // Runs 300 ms later on the list's message queue, so the start happens on the main thread
        // after a short wait.
        superRy.postDelayed(new Runnable() {
            @Override
            public void run() {
                startOrResumePlayer();
            }
        }, 300);
    }

    /**
     * Takes the URL from the helper's builder, falling back to the player's own, and starts fresh
     * when it differs from lastVideoUrl. With the same URL, it resumes the shared manager if the
     * player is in none of the -1, normal and error states, and otherwise starts again. For
     * example, builder URL B with lastVideoUrl A starts B and records B.
     */
    private void startOrResumePlayer() {
        String url;
        if (gsySmallVideoHelperBuilder.getUrl() != null) {
            url = gsySmallVideoHelperBuilder.getUrl();
        } else {
            url = liveHomeVideoPlayer.getUrl();
        }
        if (!StringUtils.equals(url, lastVideoUrl)) {
            Log.i("LiveTabFragment", "startPlay");
            lastVideoUrl = url;
            smallVideoHelper.startPlay();
            liveHomeVideoPlayer.mute(isMute);
            isRefresh = false;
            return;
        }

        int currentState = liveHomeVideoPlayer.getCurrentState();
        Log.i("LiveTabFragment", "startOrResumePlayer: " + currentState);
        if (currentState != -1
                && currentState != GSYVideoView.CURRENT_STATE_NORMAL
                && currentState != GSYVideoView.CURRENT_STATE_ERROR) {
            liveHomeVideoPlayer.getGSYVideoManager().start();
            liveHomeVideoPlayer.mute(isMute);
        }else {
            lastVideoUrl = url;
            smallVideoHelper.startPlay();
            liveHomeVideoPlayer.mute(isMute);
        }
        isRefresh = false;
    }

    private void dealScroll() {
        // Playback follows row 0: it resumes when a scroll settles with the first row at the top,
        // and pauses once that row has scrolled off.
        superRy.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                // Checked only after the list goes idle, so a scroll passing the top does not
                // start the video on every step.
                if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                    startOrResumePlayer();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (linearLayoutManager.findFirstVisibleItemPosition() > 0) {
                    // Skips the pause call when the player is already paused, since onScrolled
                    // fires for every scroll step.
                    if (liveHomeVideoPlayer.getCurrentState() != GSYVideoView.CURRENT_STATE_PAUSE) {
                        liveHomeVideoPlayer.onVideoPause();
                    }
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Remembered so that onResume does not restart playback for a tab that is currently
        // hidden.
        isHidden = hidden;
        if (hidden) {
            doPause();
        } else {
            doResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        doPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden) {
            doResume();
        }
    }

    /**
     * Keeps the screen on while the tab is active. When SwitchUtils holds a handed-off play state,
     * it is cloned back: the same URL only needs its surface reattached, while a different one is
     * set up from lastVideoUrl and started. Without a handoff, the shared manager is simply
     * started again.
     */
    private void doResume() {
        if (mContext instanceof Activity) {
            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        Log.i("LiveTabFragment", "doResume: used=" + SwitchUtils.isUsed());
        if (SwitchUtils.isUsed()) {
            SwitchUtils.clonePlayState(liveHomeVideoPlayer);
            if (TextUtils.equals(lastVideoUrl, liveHomeVideoPlayer.getUrl())) {
                liveHomeVideoPlayer.setSurfaceToPlayDelay();
            } else {
                liveHomeVideoPlayer.setUp(lastVideoUrl, false, "");
                liveHomeVideoPlayer.startPlayLogic();
            }
            // Released after use so that a later resume does not clone the same state again.
            SwitchUtils.release();
        } else {
            liveHomeVideoPlayer.getGSYVideoManager().start();
        }
        isToDetail = false;
        liveHomeVideoPlayer.mute(isMute);

    }

    private void doPause() {
        Log.i("LiveTabFragment", "doPause: " + isToDetail);
        // Leaves the shared manager playing when the pause comes from opening live detail.
        if (!isToDetail) {
            liveHomeVideoPlayer.getGSYVideoManager().pause();
        }
        if (mContext instanceof Activity) {
            ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("LiveTabFragment", "in destroy, releaseAllVideo");
        // Reset so the next instance starts muted. The player and any held switch state are then
        // freed.
        isMute = true;
        liveHomeVideoPlayer.release();
        SwitchUtils.release();
    }

    private void initRy() {
        superRy = mRootView.findViewById(R.id.superRy);
        linearLayoutManager = new LinearLayoutManager(mContext);
        superRy.setLayoutManager(linearLayoutManager);
        // The fragment is passed twice, as the play holder and as the home callback target.
        adapter = new LiveTabAdapter(this, this);
    }


    @Override
    public void showMoreNotice(LiveTabBean<List<LiveActivity>> data) {
        if (isNoticeExtend) {
            return;
        }
        // Set before the list is edited, so a repeated call returns at the guard above.
        isNoticeExtend = true;
        List<LiveTabBean> items = adapter.getItems();
        // Scans backwards, dropping the type-9 row that follows the notices (the hot news keep
        // theirs), until the last type-3 row. Notices from index 2 onward go right after it, then
        // one type-4 row. For example, 5 notices add 3 type-3 rows and one type-4 row.
        for (int i = items.size() - 1; i >= 0; i--) {
            LiveTabBean bean = items.get(i);
            if (bean.type == LiveTabBean.TYPE_LIVE_GRAY && items.get(i - 1).type == LiveTabBean.TYPE_LIVE_NOTICE_ITEM) {
                items.remove(i);
                adapter.notifyItemRemoved(i);
            } else if (bean.type == LiveTabBean.TYPE_LIVE_NOTICE_ITEM) {
                int index = i;
                for (int j = 2; j < data.obj.size(); j++) {
                    ++index;
                    LiveActivity activity = data.obj.get(j);
                    items.add(index, new LiveTabBean(LiveTabBean.TYPE_LIVE_NOTICE_ITEM, activity));
                    adapter.notifyItemInserted(index);
                }

                ++index;
                items.add(index, new LiveTabBean(LiveTabBean.TYPE_LIVE_NOTICE_SHRINK, data.obj));
                adapter.notifyItemInserted(index);
                break;
            }
        }
    }

    /**
     * Reverses showMoreNotice. Scanning backwards, it removes the shrink row; then, from the last
     * notice row, it removes size minus 2 rows going up and puts a gray row where the last removal
     * was. With 5 notices, rows N0 to N4 plus the shrink row become N0, N1 and a gray row.
     */
    @Override
    public void hideMoreNotice(LiveTabBean<List<LiveActivity>> data) {

        if (!isNoticeExtend) {
            return;
        }
        List<LiveTabBean> items = adapter.getItems();
        int index = 0;
        for (int i = items.size() - 1; i >= 0; i--) {
            LiveTabBean bean = items.get(i);
            if (bean.type == LiveTabBean.TYPE_LIVE_NOTICE_ITEM) {
                for (int j = 0; j < data.obj.size() - 2; j++) {
                    index = i - j;
                    items.remove(index);
                    adapter.notifyItemRemoved(index);
                }
                break;
            } else if (bean.type == LiveTabBean.TYPE_LIVE_NOTICE_SHRINK) {
                items.remove(i);
                adapter.notifyItemRemoved(i);
            }
        }

        items.add(index, new LiveTabBean(LiveTabBean.TYPE_LIVE_GRAY));
        adapter.notifyItemInserted(index);

        isNoticeExtend = false;
    }

    /**
     * Widens the next page request, shows a progress HUD and asks utils for more. handleData's
     * onLoadMore callback is the path that calls requestReplyMore.
     */
    @Override
    public void showMoreReplies(LiveTabBean<List<LiveActivity>> data) {
        utils.showMore(20);
        ProgressDialogUtils.showHUD(mContext, "");
        utils.onMoreAsked(0, 0, 0);
    }

    /**
     * Applies one fetched page of playbacks. A null or empty page ends loading through
     * utils.onSuccess(null) and drops the load-more row. Otherwise it scans backwards, removing
     * trailing space and load-more rows, and takes the first other row as the last playback row.
     * It inserts the new pairs after that row and appends a fresh space row at the end.
     */
    private void showMoreReplies(List<LiveActivity> list) {
        if (list == null || list.size() == 0) {
            utils.onSuccess(null);
            List<LiveTabBean> data = adapter.getItems();
            for (int i = data.size() - 1; i >= 0; i--) {
                LiveTabBean bean = data.get(i);
                if (bean.type == LiveTabBean.TYPE_LIVE_PLAYBACK_MORE) {
                    data.remove(i);
                    adapter.notifyItemRemoved(i);
                    break;
                }
            }
            return;
        }
        boolean isStoredOdd = false;
        if (homeResponse != null && homeResponse.playbacks != null && homeResponse.playbacks.size() % 2 != 0) {
            isStoredOdd = true;
        }

        List<LiveTabBean> data = adapter.getItems();
        for (int i = data.size() - 1; i >= 0; i--) {
            LiveTabBean bean = data.get(i);
            if (bean.type == LiveTabBean.TYPE_LIVE_SPACE) {
                data.remove(i);
                adapter.notifyItemRemoved(i);
            } else if (bean.type != LiveTabBean.TYPE_LIVE_PLAYBACK_MORE) {
                // When the stored playback count is odd, its last item is put in front of the new
                // page so it pairs up. For example, 3 stored and 7 fetched gives 8 items, which
                // makes 4 rows of two. The page is also appended to homeResponse.playbacks, so
                // later parity checks count it. A row that held that item alone goes; the home's
                // row of two stays.
                if (isStoredOdd) {
                    LiveActivity temp = homeResponse.playbacks.get(homeResponse.playbacks.size() - 1);
                    homeResponse.playbacks.addAll(list);
                    list.add(0, temp);
                    if (((List) bean.obj).size() == 1) {
                        data.remove(i);
                        // The post-decrement moves the anchor to the row before the removed one,
                        // so the new rows take the place of the single-item row.
                        adapter.notifyItemRemoved(i--);
                    }
                }

                // Items are paired into rows of two, and a leftover item gets a row of its own.
                // For example, 7 items give 3 pair rows and 1 single row.
                int size = list.size();
                int isLastOdd = size % 2; //设置最后奇数偶数标记位
                size /= 2;
                int index = i;

                for (int k = 0; k < size; k++) {
                    List<LiveActivity> tempList = new ArrayList<>();
                    tempList.add(list.get(k * 2));
                    tempList.add(list.get(k * 2 + 1));
                    data.add(++index, new LiveTabBean(LiveTabBean.TYPE_LIVE_PLAYBACK_ITEM, tempList));
                    adapter.notifyItemInserted(index);
                }

                if (isLastOdd != 0) {
                    List<LiveActivity> tempList = new ArrayList<>();
                    tempList.add(list.get(list.size() - 1));
                    data.add(++index, new LiveTabBean(LiveTabBean.TYPE_LIVE_PLAYBACK_ITEM, tempList));
                    adapter.notifyItemInserted(index);
                }

                data.add(new LiveTabBean(LiveTabBean.TYPE_LIVE_SPACE));
                adapter.notifyItemInserted(data.size() - 1);
                break;
            } else {
                data.remove(i);
                adapter.notifyItemRemoved(i);
            }
        }

        // Stops the list's load-more progress. The empty-page branch returns before reaching this.
        superRy.hideMoreProgress();

    }

    /**
     * Asks for 8 playbacks, or 7 when the stored count is odd, so the carried-over item plus the
     * page still pair evenly. The page sent is utils's page number minus one. Error codes and
     * failures only show a toast and close the HUD, leaving the list unchanged.
     */
    private void requestReplyMore() {
        int length = 8;

        if (homeResponse != null && homeResponse.playbacks != null && homeResponse.playbacks.size() % 2 != 0) {
            length = 7;
        }

        XHttp.post(LiveAPI.class)
                .playbackList(new XRequest().add("page", utils.getPage() - 1).add("length", length))
                .enqueue(new XCallback<XListResponse<LiveActivity>>() {

                    @Override
                    public void onSuccess(XListResponse<LiveActivity> response) {
                        ProgressDialogUtils.closeHUD();
                        // A null or empty list is treated by showMoreReplies as the end of the
                        // playbacks.
                        showMoreReplies(response.getList());
                    }

                    @Override
                    public void onErrCode(String code, String msg, XListResponse<LiveActivity> response) {
                        ToastUtils.show(msg);
                        ProgressDialogUtils.closeHUD();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        ToastUtils.show(errMsg);
                        ProgressDialogUtils.closeHUD();
                    }
                });
    }

    /**
     * Opens the notice detail right after the cache write. isToDetail is not set here, so doPause
     * pauses the video as usual.
     */
    @Override
    public void liveToNoticeActivity(LiveDetail data) {
        //缓存预约的AID
        CacheDBHelper.getInstance(mContext).saveCache("noticeActivityId", data.activity.activity_id, Integer.MAX_VALUE);
        LiveNoticeDetailActivity.toNoticeDetailActivity(this, data);
    }

    /**
     * Marks the handoff before starting live detail, so the onPause that follows leaves the video
     * running.
     */
    @Override
    public void liveToDetailActivity(LiveDetail data) {
        isToDetail = true;
        LiveDetailActivity.toLiveDetailActivity(this, data);

    }

    /**
     * Filters an activity's streams in place. A live activity keeps streams with an HLS URL, a
     * playback keeps those with a replacement playback URL, and an activity that is neither ends
     * with no streams. A null activity or null streams leave it untouched. For example, a live
     * activity with three streams, one lacking hls_url, keeps two.
     */
    public static void clearSteam(LiveActivity activity) {
        if (activity == null || activity.streams == null) {
            return;
        }
        List<LiveStream> streams = new ArrayList<>();

        for(LiveStream stream : activity.streams) {
            if (activity.isVideoLiving()) {
                if (!TextUtils.isEmpty(stream.hls_url)) {
                    streams.add(stream);
                }
            } else if (activity.isVideoPlayback()) {
                if (!TextUtils.isEmpty(stream.replace_playback_url)) {
                    streams.add(stream);
                }
            }
        }
        activity.streams.clear();
        activity.streams.addAll(streams);
    }

    /**
     * Builds the full row list from one response in a fixed order. The first headline becomes the
     * big row and the rest go into one three row, followed by a measure row. Notices and hot news
     * each get a title, at most two items and a gray row. Playbacks get a title, one row of up to
     * two and a more row, and a space row closes the list.
     */
    private void listByCategory(HomeResponse response) {
        List<LiveTabBean> data = new ArrayList<>();
        if (response.headlines != null) {
            int size = response.headlines.size();
            if (size > 0) {
                if (response.headlines.get(0).isVideoLiving()) {
                    // A limit of zero keeps no recycled big-row holders, so the headline row is
                    // created afresh each time it is bound anew.
                    superRy.getRecyclerView().getRecycledViewPool().setMaxRecycledViews(LiveTabBean.TYPE_LIVE_BIG, 0);
                } else {
                    superRy.getRecyclerView().getRecycledViewPool().setMaxRecycledViews(LiveTabBean.TYPE_LIVE_BIG, 0);
                }
                data.add(new LiveTabBean(LiveTabBean.TYPE_LIVE_BIG, response.headlines.get(0)));
            }
            if (size > 1) {
                List<LiveActivity> head = new ArrayList<>();
                for (int i = 1; i < response.headlines.size(); i++) {
                    head.add(response.headlines.get(i));
                }
                data.add(new LiveTabBean(LiveTabBean.TYPE_LIVE_THREE, head));
            }
        }

        data.add(new LiveTabBean(LiveTabBean.TYPE_LIVE_MEASURE));

        if (response.notices != null) {
            int size = response.notices.size();
            if (size > 0) {
                // The title row holds the whole notice list, while only the first two get item
                // rows. With 5 notices, 3 stay unshown until the block is expanded.
                data.add(new LiveTabBean(LiveTabBean.TYPE_LIVE_NOTICE_TITLE, response.notices));
                for(int i = 0; i < Math.min(size, 2); i++) {
                    data.add(new LiveTabBean(LiveTabBean.TYPE_LIVE_NOTICE_ITEM, response.notices.get(i)));
                }
                data.add(new LiveTabBean(LiveTabBean.TYPE_LIVE_GRAY));
            }
        }

        if (response.hotnews != null) {
            int size = response.hotnews.size();
            if (size > 0) {
                data.add(new LiveTabBean(LiveTabBean.TYPE_LIVE_NEWS_TITLE, response.hotnews));
                for (int i = 0; i < Math.min(size, 2); i++) {
                    data.add(new LiveTabBean(LiveTabBean.TYPE_LIVE_NEWS_ITEM, response.hotnews.get(i)));
                }
                data.add(new LiveTabBean(LiveTabBean.TYPE_LIVE_GRAY));
            }
        }

        if (response.playbacks != null && response.playbacks.size() > 0) {
            int size = response.playbacks.size();
            data.add(new LiveTabBean(LiveTabBean.TYPE_LIVE_PLAYBACK_TITLE));
            List<LiveActivity> playbacks = new ArrayList<>();
            for (int i = 0; i < Math.min(size, 2); i++) {
                playbacks.add(response.playbacks.get(i));
            }
            data.add(new LiveTabBean(LiveTabBean.TYPE_LIVE_PLAYBACK_ITEM, playbacks));
            // The more row appears only when at least two playbacks came back. With exactly one,
            // the list ends after its single-item row.
            if (response.playbacks.size() > 1) {
                data.add(new LiveTabBean(LiveTabBean.TYPE_LIVE_PLAYBACK_MORE));
            }

        }

        data.add(new LiveTabBean(LiveTabBean.TYPE_LIVE_SPACE));
        utils.onSuccess(data);
    }

    /**
     * Sets the space view's top margin only when its layout params are ConstraintLayout params. In
     * every case it then shows both that view and the top background image.
     */
    @Override
    public void updateMargin(int topMargin) {
        View v = mRootView.findViewById(R.id.space);
        View top = mRootView.findViewById(R.id.iv_top_bg);

        if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) v.getLayoutParams()).topMargin = topMargin;
        }

        v.setVisibility(View.VISIBLE);
        top.setVisibility(View.VISIBLE);
    }

    @Override
    public void handleData() {
        ProgressDialogUtils.showHUD(getContext(), "");
        utils = new XRecyclerViewUtils(superRy, adapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onRefresh(int page) {
                utils.closeMore();
                isNoticeExtend = false;
                isRefresh = true;
                requestHome();
            }

            @Override
            public void onLoadMore(int page) {
                requestReplyMore();
            }
        }).call();
    }

    private void requestHome() {
        XHttp.post(LiveAPI.class)
                .liveHomeNew(new XRequest())
                .enqueue(new XCallback<HomeResponse>() {
                    @Override
                    public void onSuccess(HomeResponse response) {
                        // Stored before the rows are built, so later playback pages can check its
                        // parity.
                        homeResponse = response;
                        ProgressDialogUtils.closeHUD();
                        listByCategory(response);
                    }

                    @Override
                    public void onErrCode(String code, String msg, HomeResponse response) {
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(errMsg);
                    }
                });
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    /**
     * Delivered on the main thread; each subscribe event reloads the whole home list as a refresh
     * does, from page 0 with the notices collapsed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NoticeSubscribeEvent event) {
        utils.onRefresh();
    }
}
