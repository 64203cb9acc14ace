/*
 * Hosts the live and replay screen: a video fragment on top, with a two-page pager of match info
 * and chat room below. The detail comes either from the server by activity_id
 * (toLiveDetailActivity) or from a cached LiveDetail that the other two launchers write and
 * handleIntent reads back. bindViews chooses the source and hands the LiveActivity to the video
 * and match-info fragments. A DanmukuViewModel is paused and resumed with the screen, and commit
 * passes comment text to it. statistics reports entry, a 30-second playing heartbeat and leaving.
 */
package com.milelio.xapp.live.ui.livedetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.milelio.xapp.live.R;
import com.milelio.xapp.live.inter.ILiveVideoCallback;
import com.milelio.xapp.live.network.LiveAPI;
import com.milelio.xapp.live.network.LiveRequest;
import com.milelio.xapp.live.network.response.LiveActivity;
import com.milelio.xapp.live.network.response.LiveDetail;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.base.activity.XFragment;
import com.raldenex.libs.cache.CacheDBHelper;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.base.XResponse;
import com.raldenex.utils.DisplayUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.TabLayout;
import com.raldenex.widget.dialog.ProgressDialogUtils;

public class LiveDetailActivity extends XCompatActivity implements ILiveVideoCallback {
    public static final String ACTIVITY_ID = "activity_id";
    public static final String ACTIVITY_CONTENT = "activity_content";
    public static final String LIVE_DETAIL = "/live/detail";
    private static final String TAG = "LiveDetailActivity-App";
    /**
     * Stays -1 when the screen was opened without an id, which selects the cached-detail path in
     * bindViews and statistics.
     */
    private long mActivityId;
    private ChattingRoomFragment mChattingRoomFragment;
    private MatchInfoFragment mMatchInfoFragment;
    private LiveVideoFragment liveVideoFragment;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Set from the cache in handleIntent or from the server reply; until then getLiveData returns
     * null.
     */
    private LiveDetail liveDetail;
    private DanmukuViewModel viewModel;
    private CountDownTimer playingTimer;

    @Override
    public Object getContentView() {
        return R.layout.live_detail;
    }

    @Override
    public void handleCreate() {
        super.handleCreate();
        // Scoped to this activity, so the same DanmukuViewModel survives recreation, and onCleared
        // only runs once the activity is finished for good.
        viewModel = new ViewModelProvider(this).get(DanmukuViewModel.class);
    }

    @Override
    public void handleIntent() {
        mActivityId = getIntent().getLongExtra(ACTIVITY_ID, -1);
        // Only read when the intent sets ACTIVITY_CONTENT to true, as both LiveDetail launchers
        // do.
        if (getIntent().hasExtra(ACTIVITY_CONTENT) && getIntent().getBooleanExtra(ACTIVITY_CONTENT, false)) {
            liveDetail = CacheDBHelper.getInstance(this).getCache("live_detail", LiveDetail.class);
        }
    }

    @Override
    public void handleData() {
        super.handleData();
        statistics(TAG, "media_play_entry");
        // Integer.MAX_VALUE ms is about 24.8 days, so in practice this reports "media_playing"
        // every 30 s until onDestroy cancels the timer. CountDownTimer calls onTick once right
        // after start.
        playingTimer = new CountDownTimer(Integer.MAX_VALUE, 1000 * 30) {
            @Override
            public void onTick(long millisUntilFinished) {
                statistics(TAG, "media_playing");
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    @Override
    public void bindViews() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

        // A new video fragment replaces whatever is in the container, including one restored after
        // recreation.
        liveVideoFragment = new LiveVideoFragment();
        liveVideoFragment.setLiveVideoCallback(this);
        fragmentTransaction.replace(R.id.fragment_layout_video, liveVideoFragment);

        // commitAllowingStateLoss lets this run even after state has been saved; the trade-off is
        // that the transaction may be lost if that saved state is later restored.
        fragmentTransaction.commitAllowingStateLoss();

        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setTabIndicatorWidth(DisplayUtils.dp2px(21.0F));
        tabLayout.setTabIndicatorWidthFixed(true);
        tabLayout.setSelectedTabIndicator(ContextCompat.getDrawable(this, R.drawable.ic_live_detail_tab_indicator));
        viewPager = findViewById(R.id.viewPager);
        // A recreated screen gets back the pages the pager had added (tagged by FragmentPagerAdapter
        // as "android:switcher:<pager id>:<position>"); the pager shows those, so they are the ones
        // to use.
        Fragment page = supportFragmentManager.findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        mMatchInfoFragment = page instanceof MatchInfoFragment ? (MatchInfoFragment) page : new MatchInfoFragment();

        page = supportFragmentManager.findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
        mChattingRoomFragment = page instanceof ChattingRoomFragment ? (ChattingRoomFragment) page : new ChattingRoomFragment();
        // A restored fragment is a new instance with no callback set, so the callback is set here
        // on either path.
        mChattingRoomFragment.setLiveVideoCallback(this);
        // With this behaviour only the visible page is resumed, and the other page stays at
        // started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter asks getItem only when it holds no fragment for that
                // position yet.
                return position == 0 ? mMatchInfoFragment : mChattingRoomFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "赛况" : "聊天室";

            }
        });
        tabLayout.setupWithViewPager(viewPager);


        // An id takes precedence over a cached detail; with neither, the screen closes at once.
        if (mActivityId != -1) {
            requestLiveDetail();
        } else if (liveDetail != null) {
            LiveActivity activity = liveDetail.activity;
            liveVideoFragment.setData(activity);
            mMatchInfoFragment.setData(activity, liveDetail.recommends, liveDetail.relatives);
        } else {
            ToastUtils.show("非法跳转");
            finish();
        }
    }

    public void requestLiveDetail() {
        // Every callback closes the HUD.
        XHttp.post(LiveAPI.class)
                .liveDetail(new XRequest().add("activity_id", mActivityId))
                .enqueue(new XCallback<XResponse<LiveDetail>>() {
                    @Override
                    public void onSuccess(XResponse<LiveDetail> response) {
                        ProgressDialogUtils.closeHUD();
                        liveDetail = response.getData();
                        // liveDetail is kept even for an invalid video, so getLiveData and
                        // statistics still see it, but the fragments get no data.
                        if (liveDetail.activity.isVideoInvalid()) {
                            ToastUtils.show("该视频已失效");
                        } else {
                            LiveActivity activity = liveDetail.activity;
                            liveVideoFragment.setData(activity);
                            mMatchInfoFragment.setData(activity, liveDetail.recommends, liveDetail.relatives);
                        }

                    }

                    @Override
                    public void onErrCode(String statusCode, String msg, XResponse<LiveDetail> response) {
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
     * When opened without an id (-1), the id comes from the cached detail. With neither, the
     * screen is closing and nothing is reported.
     */
    public void statistics(String tag, String statistic_type) {
        long activity_id = mActivityId;
        if (activity_id == -1 && liveDetail == null)
            return;
        if (activity_id == -1)
            activity_id = liveDetail.activity.activity_id;
        XHttp.post(LiveAPI.class)
                .statistics(new LiveRequest().statistics(this, tag, 101, activity_id, statistic_type))
                .enqueue(new XCallback<XResponse>() {
                    @Override
                    public void onSuccess(XResponse response) {
                        Log.i(TAG, "statistics: 进入直播详情页提交统计成功");
                    }

                    @Override
                    public void onErrCode(String statusCode, String msg, XResponse response) {
                        Log.i(TAG, "statistics: 进入直播详情页提交统计失败" + msg);
                    }

                    @Override
                    public void onFailure(String msg) {
                        Log.i(TAG, "statistics: 进入直播详情页提交统计失败" + msg);
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        // doResume only fetches once startRequest has built the view model's worker handler.
        viewModel.doResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops fetching but keeps the view model's thread and stored comments.
        viewModel.doPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without cancel, the heartbeat would keep reporting after the screen is gone.
        playingTimer.cancel();
        // Follows the same id rules as the other reports, so it is skipped when neither an id nor
        // a detail was available.
        statistics(TAG, "media_play_leaving");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back while the video fragment says it cannot finish yet, so the
        // activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && liveVideoFragment != null && liveVideoFragment.isCanFinish() == false) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void backPress() {
        onBackPressed();
    }


    @Override
    public LiveDetail getLiveData() {
        return liveDetail;
    }

    @Override
    public void commit(String content) {
        viewModel.sendComment(content);
    }

    /**
     * 通过activityId进入
     */
    public static void toLiveDetailActivity(Context context, long activityId) {
        // Given a context that is not an Activity, nothing is started.
        if (context instanceof Activity) {
            Intent intent = new Intent(context, LiveDetailActivity.class);
            intent.putExtra(ACTIVITY_ID, activityId);
            context.startActivity(intent);
        }
    }

    /**
     * 整个liveDetail进入
     */
    public static void toLiveDetailActivity(XFragment fragment, LiveDetail liveDetail) {
        // An invalid video only shows a toast. Otherwise the detail is cached under live_detail
        // with a lifetime argument of 60 * 60 and the screen opens with no id, so mActivityId
        // stays -1 and handleIntent reads the cache back.
        if (liveDetail.activity.isVideoInvalid()) {
            ToastUtils.show("该视频已失效");
        } else {
            CacheDBHelper.getInstance(fragment.getSavedContext()).saveCache("live_detail", liveDetail, 60 * 60);
            Intent intent = new Intent(fragment.getSavedContext(), LiveDetailActivity.class);
            intent.putExtra(LiveDetailActivity.ACTIVITY_CONTENT, true);
            fragment.startActivity(intent);
        }
    }

    /**
     * 整个liveDetail进入
     */
    public static void toLiveDetailActivity2(Activity activity, LiveDetail liveDetail) {
        // Does the same as the XFragment variant, but uses the Activity both for the cache and to
        // start the screen.
        if (liveDetail.activity.isVideoInvalid()) {
            ToastUtils.show("该视频已失效");
        } else {
            CacheDBHelper.getInstance(activity).saveCache("live_detail", liveDetail, 60 * 60);
            Intent intent = new Intent(activity, LiveDetailActivity.class);
            intent.putExtra(LiveDetailActivity.ACTIVITY_CONTENT, true);
            activity.startActivity(intent);
        }
    }
}
