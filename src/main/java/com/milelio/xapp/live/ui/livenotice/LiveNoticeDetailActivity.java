/*
 * Shows a live event notice, with a video fragment on top and a list below holding one reservation
 * row and the recommended videos. handleIntent takes the event id from the intent or from a cache,
 * and may load a cached LiveDetail. handleData then either fetches the detail from the server or
 * uses the cached copy. insertData hands the event to the video fragment and fills the list. Back
 * presses go through the fragment first, so fullscreen is left before the page closes, and usage
 * statistics are sent on entry, while open and on destroy.
 */
package com.milelio.xapp.live.ui.livenotice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.milelio.xapp.live.R;
import com.milelio.xapp.live.bean.LiveNoticeBean;
import com.milelio.xapp.live.network.LiveAPI;
import com.milelio.xapp.live.network.LiveRequest;
import com.milelio.xapp.live.network.response.LiveActivity;
import com.milelio.xapp.live.network.response.LiveDetail;
import com.milelio.xapp.live.network.response.RecommendVideoBean;
import com.milelio.xapp.live.ui.livenotice.inter.IBackPressHandler;
import com.milelio.xapp.live.ui.livenotice.vh.LiveNoticeItemViewHolder;
import com.milelio.xapp.live.ui.livenotice.vh.LiveNoticeTitleViewHolder;
import com.milelio.xapp.live.ui.livenotice.vh.LiveNoticeYue1ViewHolder;
import com.milelio.xapp.live.ui.livenotice.vh.LiveNoticeYue2ViewHolder;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.base.activity.XFragment;
import com.raldenex.base.adapter.base.EmptyViewHolder;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.simple.SimpleRcAdapter;
import com.raldenex.libs.cache.CacheDBHelper;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.base.XResponse;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.raldenex.user.UserManager;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.dialog.ProgressDialogUtils;

public class LiveNoticeDetailActivity extends XCompatActivity implements IBackPressHandler {

    private static final String TAG = "LiveNoticeDetailActivity";

    public static final String ACTIVITY_ID = "activity_id";
    public static final String ACTIVITY_CONTENT = "activity_content";

    private LiveNoticeVideoFragment noticeVideoFragment;
    private SuperRecyclerView superRy;
    private SimpleRcAdapter<LiveNoticeBean> adapter;
    private XRecyclerViewUtils utils;

    /**
     * Event id used for the detail request and for statistics; -1 means none was given.
     */
    private long mActivityId;
    private LiveDetail liveDetail;
    /**
     * Login state captured at the last pause. It starts true, so the first resume does not
     * refetch.
     */
    private boolean isLogined = true;
    private CountDownTimer playingTimer;

    @Override
    public Object getContentView() {
        return R.layout.live_notice_detail;
    }

    @Override
    public void handleIntent() {
        // Both -1 and 0 count as missing, and the id is then taken from the "noticeActivityId"
        // cache entry.
        mActivityId = getIntent().getLongExtra(ACTIVITY_ID, -1);
        if (mActivityId == -1 || mActivityId == 0) {
            mActivityId = CacheDBHelper.getInstance(this).getCache("noticeActivityId", Long.class);
        }
        // The cached detail is read only when the launcher set the content flag, as both static
        // launchers that take a LiveDetail do after saving it under "live_detail".
        if (getIntent().hasExtra(ACTIVITY_CONTENT) && getIntent().getBooleanExtra(ACTIVITY_CONTENT, false)) {
            liveDetail = CacheDBHelper.getInstance(this).getCache("live_detail", LiveDetail.class);
        }
    }

    @Override
    public void bindViews() {
        // The fragment must exist before insertData calls its setData. commitAllowingStateLoss
        // lets the commit run even after the activity state has been saved.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        noticeVideoFragment = new LiveNoticeVideoFragment();
        noticeVideoFragment.setBackPressHandler(this);
        transaction.replace(R.id.fragment_layout_video, noticeVideoFragment);
        transaction.commitAllowingStateLoss();
        initRy();
    }

    private void initRy() {
        superRy = findViewById(R.id.superRy);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        superRy.setLayoutManager(linearLayoutManager);

        // Rows are LiveNoticeBean items whose type field picks the view holder. An unknown type
        // gets an empty holder rather than none.
        adapter = new SimpleRcAdapter<LiveNoticeBean>(0) {
            @Override
            public IBaseViewHolder bridge_createViewHolder(int viewType) {
                if (viewType == LiveNoticeBean.TYPE_NOTICE_YUE1) {
                    return new LiveNoticeYue1ViewHolder();
                } else if (viewType == LiveNoticeBean.TYPE_NOTICE_YUE2) {
                    return new LiveNoticeYue2ViewHolder();
                } else if (viewType == LiveNoticeBean.TYPE_NOTICE_RECOMMEND_TITLE) {
                    return new LiveNoticeTitleViewHolder();
                } else if (viewType == LiveNoticeBean.TYPE_NOTICE_RECOMMEND_ITEM) {
                    return new LiveNoticeItemViewHolder();
                }
                return new EmptyViewHolder<LiveNoticeBean>();
            }

            @Override
            public int getItemViewType(int position) {
                LiveNoticeBean liveNoticeBean = adapter.getItem(position);
                return liveNoticeBean.type;
            }
        };

        // Both callbacks do nothing, so a refresh or load-more request leaves the list as it is.
        utils = new XRecyclerViewUtils(superRy, adapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onLoadMore(int page) {

            }

            @Override
            public void onRefresh(int page) {

            }
        }).closeRefresh().closeMore().call();
    }

    @Override
    public void handleData() {
        // The entry statistic goes out before the id is checked, so it is sent even when the page
        // then closes after a bad launch.
        statistics(TAG, "media_play_entry");
        // reports "media_playing" every 30 seconds while the page is open; onDestroy cancels it
        playingTimer = new CountDownTimer(Integer.MAX_VALUE, 30000) {
            @Override
            public void onTick(long millisUntilFinished) {
                statistics(TAG, "media_playing");
            }

            // Integer.MAX_VALUE ms is about 24.8 days, so in practice onFinish is not reached and
            // ticking stops through cancel.
            @Override
            public void onFinish() {

            }
        }.start();
        // Any id other than -1 is fetched fresh, even when a cached copy was loaded. The cache is
        // used only when no id is known, and with neither the page shows a toast and closes.
        if (mActivityId != -1) {
            requestLiveDetail();
        } else if (liveDetail != null) {
            insertData();
        } else {
            ToastUtils.show("非法跳转");
            finish();
        }
    }

    public void requestLiveDetail() {
        // The progress HUD is closed on every callback path: success, error code and failure.
        ProgressDialogUtils.showHUD(this, "");
        XRequest request = new XRequest()
                .add("activity_id", mActivityId);
        XHttp.post(LiveAPI.class).liveDetail(request).enqueue(new XCallback<XResponse<LiveDetail>>() {
            @Override
            public void onSuccess(XResponse<LiveDetail> response) {
                ProgressDialogUtils.closeHUD();
                liveDetail = response.getData();
                // An expired video stops here with a toast, leaving the list and the player empty.
                if (liveDetail.activity.isVideoInvalid()) {
                    ToastUtils.show("该视频已失效");
                    return;
                }
                insertData();
            }

            @Override
            public void onErrCode(String resultCode, String resultDesc, XResponse<LiveDetail> response) {
                ToastUtils.show(resultDesc);
                ProgressDialogUtils.closeHUD();
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.show(message);
                ProgressDialogUtils.closeHUD();
            }
        });
    }

    /**
     * Requires liveDetail to be set. The first row is YUE2 when the match has at least two teams,
     * YUE1 otherwise. A title row and one row per recommendation follow only if recommendations
     * exist. Example: a match with 2 teams and 3 recommends gives 1 + 1 + 3 = 5 rows. clear comes
     * first, so a refetch after login rebuilds the list instead of adding duplicate rows.
     */
    private void insertData() {
        LiveActivity activity = liveDetail.activity;
        noticeVideoFragment.setData(activity);
        adapter.clear();
        if (liveDetail.activity.match != null && liveDetail.activity.match.getTeams() != null && liveDetail.activity.match.getTeams().size() >= 2) {
            adapter.add(new LiveNoticeBean(LiveNoticeBean.TYPE_NOTICE_YUE2, liveDetail.activity));
        } else {
            adapter.add(new LiveNoticeBean(LiveNoticeBean.TYPE_NOTICE_YUE1, liveDetail.activity));
        }

        if (liveDetail.recommends != null && liveDetail.recommends.size() > 0) {
            adapter.add(new LiveNoticeBean(LiveNoticeBean.TYPE_NOTICE_RECOMMEND_TITLE));
            for (RecommendVideoBean videoBean : liveDetail.recommends) {
                adapter.add(new LiveNoticeBean(LiveNoticeBean.TYPE_NOTICE_RECOMMEND_ITEM, videoBean));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Back closes the page only when the video fragment says it can finish. If the player was
     * fullscreen, that call has already left fullscreen and the press is consumed.
     */
    @Override
    public void onBackPressed() {
        if (noticeVideoFragment != null) {
            boolean canFinish = noticeVideoFragment.isCanFinish();
            if (!canFinish) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Called by the video fragment's back button through IBackPressHandler.
     */
    @Override
    public void doBackPressed() {
        onBackPressed();
    }

    /**
     * Only an Activity context starts the page, since no new-task flag is set; any other context
     * does nothing.
     */
    public static void toNoticeDetailActivity(Context context, long activity_id) {
        if (context instanceof Activity) {
            Intent intent = new Intent(context, LiveNoticeDetailActivity.class);
            intent.putExtra(ACTIVITY_ID, activity_id);
            context.startActivity(intent);
        }
    }

    /**
     * Caches the detail with a lifetime of 8 * 60 * 60 + 30 * 60 = 30600 before launching, so
     * handleIntent can read it back. An expired video is rejected with a toast, and nothing is
     * saved or started.
     */
    public static void toNoticeDetailActivity(XFragment fragment, LiveDetail liveDetail) {
        if (liveDetail.activity.isVideoInvalid()) {
            ToastUtils.show("该视频已失效");
            return;
        }
        CacheDBHelper.getInstance(fragment.getSavedContext()).saveCache("live_detail", liveDetail, 8 * 60 * 60 + 30 * 60);
        Intent intent = new Intent(fragment.getSavedContext(), LiveNoticeDetailActivity.class);
        intent.putExtra(ACTIVITY_CONTENT, true);
        intent.putExtra(ACTIVITY_ID, liveDetail.activity.activity_id);
        fragment.startActivity(intent);
    }

    /**
     * Passes the notice's id as a long, as handleIntent reads it, so the given notice is fetched.
     * The cache lifetime here is 60 * 60 = 3600.
     */
    public static void toNoticeDetailActivity2(Activity activity, LiveDetail liveDetail) {
        if (liveDetail.activity.isVideoInvalid()) {
            ToastUtils.show("该视频已失效");
            return;
        }
        CacheDBHelper.getInstance(activity).saveCache("live_detail", liveDetail, 60 * 60);
        Intent intent = new Intent(activity, LiveNoticeDetailActivity.class);
        intent.putExtra(ACTIVITY_CONTENT, true);
        intent.putExtra(ACTIVITY_ID, (long) liveDetail.activity.activity_id);
        activity.startActivity(intent);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Recording the login state here lets onResume notice a login made on another screen.
        isLogined = UserManager.isLogined();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches only on a change from logged out to logged in, so the detail is reloaded after
        // the user logs in elsewhere and returns.
        if (!isLogined && UserManager.isLogined()) {
            requestLiveDetail();
        }
    }

    /**
     * Each event is reported against mActivityId, or against the loaded detail's id when
     * mActivityId is -1, together with the fixed value 101. The outcome is only logged.
     */
    public void statistics(String event, String action) {
        long activityId = mActivityId == -1 ? liveDetail.activity.activity_id : mActivityId;
        XHttp.post(LiveAPI.class).statistics(new LiveRequest().statistics(this, event, 101, activityId, action)).enqueue(new XCallback<XResponse>() {
            @Override
            public void onSuccess(XResponse response) {
                Log.i(TAG, "statistics: 进入直播详情页提交统计成功");
            }

            @Override
            public void onErrCode(String resultCode, String resultDesc, XResponse response) {
                Log.i(TAG, "statistics: 进入直播详情页提交统计失败" + resultDesc);
            }

            @Override
            public void onFailure(String message) {
                Log.i(TAG, "statistics: 进入直播详情页提交统计失败" + message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled before the leaving event is sent, so no further playing ticks
        // follow it.
        playingTimer.cancel();
        statistics(TAG, "media_play_leaving");
    }
}
