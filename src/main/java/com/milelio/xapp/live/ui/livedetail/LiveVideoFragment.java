/*
 * Runs the video player at the top of a live event detail page, including a grid for switching
 * between camera streams, danmaku overlays, share, projection and a like animation. Setup reaches
 * initPlayer through bindData or onActivityCreated, but only once the activity exists and the
 * callback supplies live data. The isInited flag makes that setup happen once. The current
 * LiveActivity bean, the selected angle index and the like-burst counters are shared across
 * callbacks. isCanFinish may set isWillFinish, which makes onPause and onDestroy keep the player
 * state for SwitchUtils instead of pausing and releasing it.
 */
package com.milelio.xapp.live.ui.livedetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelio.component.casttotv.projection.ProjectionDetailActivity;
import com.milelio.xapp.live.R;
import com.milelio.xapp.live.bean.LiveDanmakuBean;
import com.milelio.xapp.live.bean.StrongLikeBean;
import com.milelio.xapp.live.home.video.DanmakuInputDialog;
import com.milelio.xapp.live.home.video.LiveDetailVideo;
import com.milelio.xapp.live.home.viewholder.SingleGridSpacingItemDecoration;
import com.milelio.xapp.live.inter.ILiveVideoCallback;
import com.milelio.xapp.live.network.LiveAPI;
import com.milelio.xapp.live.network.response.LiveActivity;
import com.milelio.xapp.live.network.response.LiveStream;
import com.milelio.xapp.live.utils.LiveUtils;
import com.milelio.xapp.live.video.base.SwitchUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.raldenex.base.activity.XFragment;
import com.raldenex.base.adapter.simple.SimpleRcAdapter;
import com.raldenex.base.adapter.simple.SimpleViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.libs.cache.CacheDBHelper;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.base.XResponse;
import com.raldenex.share.ShareConfig;
import com.raldenex.share.TranslucentShareActivity;
import com.raldenex.utils.DisplayUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.utils.json.GsonUtils;

import java.util.List;

public class LiveVideoFragment extends XFragment {
    private static final String TAG = "LiveDetailVideo";
    private DanmakuInputDialog danmakuInputDialog;
    private DanmukuViewModel danmukuViewModel;
    /**
     * Set true only after initPlayer gets past its empty-URL check, so a failed attempt leaves
     * later bindData calls free to retry setup.
     */
    private boolean isInited = false;
    /**
     * bindData does nothing until this is true, so setData called before onActivityCreated only
     * stores the bean.
     */
    private boolean isActivityCreated = false;
    private LiveActivity mActivityBean;
    private LiveDetailVideo detailPlayer;
    /**
     * Becomes true on the first onPrepared, and onResume resumes nothing before that.
     */
    private boolean isPlay;
    private OrientationUtils orientationUtils;
    private Activity activity;
    /**
     * 异常播放时候，显示的UI
     */
    private View layoutError;
    private boolean isPause;
    /**
     * Read in onPause before the fragment pauses the player itself, so onResume can tell a user
     * pause from a lifecycle pause.
     */
    private boolean isPauseByUser;
    private ILiveVideoCallback liveVideoCallback;
    private FrameLayout layout_angle;
    /**
     * Index of the selected stream, compared with adapter positions to decide which tile gets the
     * highlight.
     */
    private int anglePosition = 0;
    private RecyclerView ry;
    private SimpleRcAdapter<LiveStream> adapter;

    @Override
    public Object getContentView() {
        return R.layout.live_video_fragment;
    }

    /**
     * Looks up the URL for a stream index and records that index as the selected angle, so the
     * highlight and the playing URL stay in step.
     */
    private String chooseAngle(int position) {
        String url = mActivityBean.getVideoUrl(position);
        this.anglePosition = position;
        return url;
    }

    /**
     * Returns null when the bean has no stream list; otherwise it indexes the list directly, so
     * position must be within the list.
     */
    private LiveStream getLiveStream(int position) {
        if (mActivityBean.getStreams() == null)
            return null;
        return mActivityBean.getStreams().get(position);
    }

    @Override
    public void bindViews() {
        detailPlayer = mRootView.findViewById(R.id.video);
        layout_angle = mRootView.findViewById(R.id.layout_angle);
        layoutError = mRootView.findViewById(R.id.layout_error);
        if (layoutError != null) {
            // The listener is also kept in errorClickListener so onPlayError can reattach it after
            // initPlayer cleared it.
            layoutError.setOnClickListener(errorClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutError.setVisibility(View.GONE);
                    detailPlayer.startPlayLogic();
                }
            });
        }

        // Player controls hide 5000 ms after they were last shown; the same value is set again in
        // both initPlayer branches.
        detailPlayer.setDismissControlTime(5000);
        initAngle();
    }

    /**
     * Builds a three-column grid with 4 dp gaps; it stays empty until initPlayer adds the streams,
     * which happens only when there are at least two.
     */
    private void initAngle() {
        ry = mRootView.findViewById(R.id.ry);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mRootView.getContext(), 3);
        ry.setLayoutManager(gridLayoutManager);
        int marginX = DisplayUtils.dp2px(4);
        ry.addItemDecoration(new SingleGridSpacingItemDecoration(3, marginX));
        adapter = new SimpleRcAdapter<LiveStream>(R.layout.recycler_item_live_seat) {
            @Override
            public void convert(final SimpleViewHolder<LiveStream> holder, final LiveStream data) {
                View ly_living_angle_tag = holder.findViewById(R.id.ly_living_angle_tag);
                ImageView iv_bg = holder.findViewById(R.id.iv_bg);
                View v_high = holder.findViewById(R.id.v_high);
                TextView tv_living_angle = holder.findViewById(R.id.tv_living_angle);
                ImageShow.displayItem(data.cover_url, iv_bg);
                tv_living_angle.setText(data.name);
                View layout = holder.findViewById(R.id.layout);
                // 按位置轮换三种背景，选中的视角显示对应的高亮
                int position = holder.getPosition() % 3;
                if (position == 0) {
                    ly_living_angle_tag.setBackgroundResource(R.drawable.shape_living_bg1);
                } else if (position == 1) {
                    ly_living_angle_tag.setBackgroundResource(R.drawable.shape_living_bg2);
                } else if (position == 2) {
                    ly_living_angle_tag.setBackgroundResource(R.drawable.shape_living_bg3);
                } else {
                    ly_living_angle_tag.setBackgroundResource(R.drawable.shape_living_bg1);
                }

                // Only the tile whose position equals anglePosition shows the highlight, using the
                // same three-way rotation; for example, tile 4 gives 4 % 3 = 1 and uses
                // highlight2.
                if (anglePosition == holder.getPosition()) {
                    v_high.setVisibility(View.VISIBLE);
                    if (position == 0) {
                        v_high.setBackgroundResource(R.drawable.shape_angle_high_light1);
                    } else if (position == 1) {
                        v_high.setBackgroundResource(R.drawable.shape_angle_high_light2);
                    } else if (position == 2) {
                        v_high.setBackgroundResource(R.drawable.shape_angle_high_light3);
                    } else {
                        v_high.setBackgroundResource(R.drawable.shape_angle_high_light1);
                    }
                } else {
                    v_high.setVisibility(View.GONE);
                }

                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseAngle(holder.getPosition());
                        anglePosition = holder.getPosition();
                        // Redraws every tile so the highlight moves from the old tile to the
                        // tapped one.
                        notifyDataSetChanged();
                        String url = "";
                        // Plays the tapped stream's first output; if the stream has no usable
                        // first output, url keeps its initial value.
                        if (data.getOutputs() != null
                                && data.getOutputs().size() > 0
                                && data.getOutputs().get(0) != null) {
                            url = data.getOutputs().get(0).getUrl();
                        }
                        // Goes through getVideo(), the player returned by getCurrentPlayer, rather
                        // than detailPlayer directly.
                        getVideo().setUp(url, false, "LiveDetail");
                        getVideo().startPlayLogic();
                        // Stores the chosen stream as JSON under the "livestream" key, the same
                        // key initPlayer writes for stream 0.
                        CacheDBHelper.getInstance(mContext).saveCache("livestream", GsonUtils.toString(data), Integer.MAX_VALUE);
                        // Danmaku is restarted after the source changes so the overlay runs
                        // against the new stream.
                        getVideo().restartDanmaku();

                    }
                });
            }
        };
        ry.setAdapter(adapter);
    }


    /**
     * Only acts when setData stored a bean earlier; bindData still returns early until the
     * activity is created.
     */
    @Override
    public void handleData() {
        if (mActivityBean != null) {
            bindData(mActivityBean);
        }

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
        activity = getActivity();
        isActivityCreated = true;
        // One of two entry points into setup, alongside bindData; both take the bean from the
        // callback's live data rather than from setData.
        if (!isInited &&(liveVideoCallback!= null && liveVideoCallback.getLiveData()!= null)) {
            mActivityBean = liveVideoCallback.getLiveData().activity;
            initPlayer();
        }
    }

    private View.OnClickListener errorClickListener;

    /**
     * Precondition: mActivityBean is non-null and bindViews has run. If the first stream URL is
     * empty, the error view is shown without a retry listener and setup stops, leaving isInited
     * false.
     */
    private void initPlayer() {
        if (TextUtils.isEmpty(mActivityBean.getVideoUrl(0))) {
            layoutError.setVisibility(View.VISIBLE);
            layoutError.setOnClickListener(null);
            detailPlayer.showError("播放出错", "视频地址异常");
            return;
        }

        // With zero or one stream the angle grid stays hidden; layout_angle is made visible only
        // when there are two or more.
        if (mActivityBean.streams == null || mActivityBean.streams.size() <= 1) {
            ry.setVisibility(View.GONE);
        } else {
            ry.setVisibility(View.VISIBLE);
            if (mActivityBean.streams != null && mActivityBean.streams.size() > 0) {
                layout_angle.setVisibility(View.VISIBLE);
                adapter.addAll(mActivityBean.streams);
                adapter.notifyDataSetChanged();
            }
        }
        isInited = true;
        // The ViewModel is scoped to the host activity, while the observer is tied to the view
        // lifecycle; each danmaku list it emits goes to the current player.
        danmukuViewModel = new ViewModelProvider(getActivity()).get(DanmukuViewModel.class);
        danmukuViewModel.startRequest(mActivityBean);
        danmukuViewModel.getVideoDanmakuList().observe(getViewLifecycleOwner(), new Observer<List<LiveDanmakuBean>>() {
            @Override
            public void onChanged(List<LiveDanmakuBean> liveDanmakuBeans) {
                getVideo().addDanmakuList(liveDanmakuBeans);
            }
        });
        detailPlayer.setUrl(chooseAngle(0));
        CacheDBHelper.getInstance(mContext).saveCache("livestream", getLiveStream(0), Integer.MAX_VALUE);
        boolean isStart = true;
        // If cloning the saved play state would break, that state is released and the player is
        // set up fresh on stream 0 and started later. Otherwise the saved state is cloned into
        // this player, and the end of this method attaches the surface instead of restarting.
        if (SwitchUtils.isClonePlayStateWillBreak(detailPlayer)) {
            SwitchUtils.release();
            isStart = true;
            // The tag is cleared first so a stale display name does not survive when stream 0 has
            // no outputs.
            detailPlayer.setTag("");
            if (getLiveStream(0) != null
                    && getLiveStream(0).getOutputs() != null
                    && getLiveStream(0).getOutputs().size() > 0) {
                detailPlayer.setTag(getLiveStream(0).getOutputs().get(0).getDisplay_name());
            }
            detailPlayer.setLiveStream(getLiveStream(0));
            detailPlayer.setPlayPosition(0);
            detailPlayer.setUp(chooseAngle(0), false, TAG);
            detailPlayer.setDismissControlTime(5000);
        } else {
            SwitchUtils.clonePlayState(detailPlayer);
            SwitchUtils.used();
            detailPlayer.setDismissControlTime(5000);
            isStart = false;
        }

        orientationUtils = new OrientationUtils(activity, detailPlayer);
        //不需要屏幕旋转
        orientationUtils.setEnable(false);
        orientationUtils.setRotateWithSystem(false);

        //是否直播
        if (mActivityBean.isVideoLiving()) {
            // Live events turn double-tap off and switch to the living UI; replays keep double-tap
            // and touch gestures.
            detailPlayer.useDoubleUp(false);
            detailPlayer.updateLivingView();
        } else {
            detailPlayer.useDoubleUp(true);
            detailPlayer.setIsTouchWiget(true);
        }

        detailPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                // Feeds the playback position to the ViewModel, which uses it to time danmaku
                // against the video.
                danmukuViewModel.updateVideoCurrentTime(currentPosition);
            }
        });

        detailPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                Log.i(TAG, "onPrepared: " + url);
                isPlay = true;
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                Log.i(TAG, "onQuitFullscreen: " + url);
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                Log.i(TAG, "onPlayError: " + url);
                if (layoutError != null) {
                    // end_time is compared with System.currentTimeMillis(), so it is read as epoch
                    // milliseconds. A live event whose end_time is already in the past gets "no
                    // signal" with no retry; every other failure shows a tap-to-retry error.
                    if (mActivityBean.isVideoLiving()
                            && System.currentTimeMillis() > mActivityBean.end_time) {
                        layoutError.setOnClickListener(null);
                        layoutError.setVisibility(View.VISIBLE);
                        detailPlayer.showError("暂无信号", "");
                    } else {
                        layoutError.setOnClickListener(errorClickListener);
                        layoutError.setVisibility(View.VISIBLE);
                        detailPlayer.showError("视频播放出现错误", "点击重试");
                    }
                }
            }
        });

        detailPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                if (orientationUtils != null) {
                    orientationUtils.resolveByClick();
                }
                // Rotates first, when orientationUtils exists, and then opens the window
                // fullscreen player.
                detailPlayer.startWindowFullscreen(getContext(), true, true);
            }
        });

        detailPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveVideoCallback != null) {
                    liveVideoCallback.backPress();
                }
            }
        });

        detailPlayer.setVideoClickListener(new LiveDetailVideo.VideoClickListener() {
            @Override
            public void clickProjection() {
                // Projection runs only when mContext is an Activity and a bean is present; it
                // passes the URL the player is currently using.
                if (mContext instanceof Activity) {
                    if (mActivityBean != null){
                        ProjectionDetailActivity.toProjectionActivity(LiveVideoFragment.this,detailPlayer.getUrl(), mActivityBean.name);
                    }
                }
            }

            @Override
            public void clickShare() {   //点击分享
                if (mActivityBean != null) {
                    // The share link is ShareConfig.LIVE_URL with the activity id appended.
                    TranslucentShareActivity.share(mContext,mActivityBean.cover_url, ShareConfig.LIVE_URL + mActivityBean.activity_id, mActivityBean.name, "点击查看更多");
                }
            }

            @Override
            public void clickZan() {  //点赞
                startZanAni();
            }

            @Override
            public void showDanmakuInput() {
                // When shouldShowLoginPhoneDialog returns true the input dialog is not opened;
                // onTextSend repeats the check before sending.
                if (LiveUtils.shouldShowLoginPhoneDialog(mContext)) {
                    return;
                }
                showDanmakuInputDialog();
            }

            @Override
            public void nextDanmaku(boolean isUp) {
                danmukuViewModel.nextDanmaku(isUp);
            }
        });

        detailPlayer.setShowFullAnimation(false);
        detailPlayer.mute(false);
        detailPlayer.loadCoverImage(mActivityBean.cover_url);
        detailPlayer.updateZanNum(mActivityBean.like_num);
        // isStart is false only on the cloned-state path, where the existing playback just needs a
        // surface rather than a fresh start.
        if (isStart) {
            detailPlayer.startPlayLogic();
        } else {
            detailPlayer.setSurfaceToPlay();
        }
    }

    private TextView getZanCountView() {
        return getVideo().getTvZanCount();
    }
    private View getZanAniLayout() {
        return getVideo().getLayoutZanAni();
    }

    /**
     * Every zan and danmaku call goes through this cast of the current player, so they reach
     * whichever player is currently shown, which may not be detailPlayer.
     */
    private LiveDetailVideo getVideo() {
        return (LiveDetailVideo) detailPlayer.getCurrentPlayer();
    }

    /**
     * Like-burst state: zanAni slides the banner in, zanCountAni pulses the count, zanLayoutWidth
     * sets the hide offset, isZanAniEnd is true between bursts, and zanCount holds the taps in the
     * current burst.
     */
    private ObjectAnimator zanAni;
    private ScaleAnimation zanCountAni;
    private int zanLayoutWidth;
    private boolean isZanAniEnd = true;
    private int zanCount = 0;

    private void startZanCountAni() {
        if (zanCountAni == null) {
            // Created once, so the pivot uses the count view's height at the first call. It scales
            // from 1x to 2x around the left edge at that height for 200 ms.
            zanCountAni = new ScaleAnimation(1, 2, 1, 2, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, getZanCountView().getHeight());
            zanCountAni.setDuration(200);
        }
        getZanCountView().startAnimation(zanCountAni);
    }

    /**
     * The first tap of a burst slides the banner from -(width + 100) to 20 px over 1000 ms with a
     * spring curve. A later tap, whether it comes during the slide or before hideZan runs, only
     * raises the count, pulses it and pushes hideZan back by 1000 ms. Three quick taps therefore
     * show x3 and end in one postZanNum(3) call.
     */
    private void startZanAni() {
        if (zanAni == null || !zanAni.isRunning()) {
            if (isZanAniEnd) {
                isZanAniEnd = false;
                zanCount++;
                getZanCountView().setText("x" + zanCount);
                zanLayoutWidth = getZanAniLayout().getMeasuredWidth();
                zanAni = ObjectAnimator.ofFloat(getZanAniLayout(), "translationX", -zanLayoutWidth - 100, 20);
                zanAni.setDuration(1000);
                zanAni.setInterpolator(new SpringScaleInterpolator(0.4f));
                zanAni.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        getZanAniLayout().setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // hideZan is posted here without removing earlier posts, so it can run
                        // twice in one burst; the second run finds zanCount at 0 and sends
                        // nothing.
                        mRootView.postDelayed(hideZan, 1000);
                    }

                });
                zanAni.start();
            } else {
                zanCount++;
                getZanCountView().setText("x" + zanCount);
                startZanCountAni();
                mRootView.removeCallbacks(hideZan);
                mRootView.postDelayed(hideZan, 1000);

            }
        } else {
            zanCount++;
            getZanCountView().setText("x" + zanCount);
            startZanCountAni();
            mRootView.removeCallbacks(hideZan);
            mRootView.postDelayed(hideZan, 1000);
        }

    }

    /**
     * Moves the banner back off-screen by its measured width, hides it, sends the burst count and
     * resets the state, so the next tap starts a new slide.
     */
    private final Runnable hideZan = new Runnable() {
        @Override
        public void run() {
            getZanAniLayout().setTranslationX(-zanLayoutWidth);
            getZanAniLayout().setVisibility(View.INVISIBLE);
            postZanNum(zanCount);
            zanCount = 0;
            isZanAniEnd = true;
        }
    };

    /**
     * A zero count sends nothing. On success the server's like total replaces the number shown in
     * the player, and errors are only shown as toasts.
     */
    private void postZanNum(final int num) {
        if (num == 0) return;
        XHttp.post(LiveAPI.class).stronglike(new XRequest()
                .add("like_num", num)
                .add("activity_id", mActivityBean.activity_id))
                .enqueue(new XCallback<XResponse<StrongLikeBean>>() {
                    @Override
                    public void onSuccess(XResponse<StrongLikeBean> response) {
                        if (response != null && response.getData() != null) {
                            getVideo().updateZanNum(response.getData().like_num);
                        }
                    }

                    @Override
                    public void onErrCode(String code, String message, XResponse<StrongLikeBean> response) {
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onFailure(String error) {
                        ToastUtils.show(error);
                    }
                });
    }

    /**
     * Keep-screen-on is cleared here and set again in onResume. While state is being handed off
     * (isWillFinish), the player is left running rather than paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mContext instanceof Activity){
            ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (!isWillFinish) {
            isPauseByUser = getVideo().getCurrentState() == GSYVideoView.CURRENT_STATE_PAUSE;
            getVideo().onVideoPause();
            isPause = true;
        }

    }

    /**
     * Set only by isCanFinish when SwitchUtils is in use; it switches onPause and onDestroy to
     * keep the player state.
     */
    private boolean isWillFinish = false;


    @Override
    public void onResume() {
        super.onResume();
        if (mContext instanceof Activity){
            ((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Resumes only if playback was prepared and the user had not paused it. Live events use
        // onVideoResume2 and replays use onVideoResume(true).
        if (!isPauseByUser && isPlay) {
            if (mActivityBean.isVideoLiving()) {
                getVideo().onVideoResume2();
            } else {
                getVideo().onVideoResume(true);
            }
            isPause = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }

        // A finishing hand-off only releases the danmaku, leaving the player for the state
        // SwitchUtils saved; otherwise the whole player is released.
        if (!isWillFinish) {
            detailPlayer.release();
        } else {
            detailPlayer.releaseDanmaku();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Layout is not adjusted while TranslucentShareActivity.showing is set. Rotation is disabled
        // again either way, once initPlayer has made orientationUtils.
        if (!TranslucentShareActivity.showing) {
            Log.i(TAG, "onConfigurationChanged: ");
            detailPlayer.onConfigurationChanged(activity, newConfig, orientationUtils, true, true);
        }

        if (orientationUtils != null) {
            orientationUtils.setEnable(false);
        }
    }

    /**
     * 页面是否可以关闭
     */
    public boolean isCanFinish() {
        // Fullscreen is read before backToProtVideo changes orientation. A back press while in
        // window fullscreen or fullscreen returns false, so it only leaves fullscreen and does not
        // finish the page.
        final boolean isFullScreen = getVideo().isIfCurrentIsFullscreen();
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(activity)) {
            return false;
        }
        if (isFullScreen) {//如果当前是全屏 退出全屏
            return false;
        }
        // When SwitchUtils is in use, the play state is saved and isWillFinish is set before the
        // page closes, so onPause and onDestroy keep that state.
        if (SwitchUtils.isUsed()) {
            SwitchUtils.savePlayState(detailPlayer);
            isWillFinish = true;
            return true;
        } else {
            return true;
        }

    }

    /**
     * 重新设置新的直播
     *
     * @param data 直播数据
     */
    public void setData(LiveActivity data) {
        // After the first successful setup, bindData does nothing, so this only swaps the stored
        // bean and the player is not rebuilt.
        mActivityBean = data;
        bindData(mActivityBean);
    }

    /**
     * Needs non-null data and a created activity. Setup then uses the callback's live data, which
     * overrides the argument passed in.
     */
    private void bindData(LiveActivity data) {
        Log.i(TAG, "bindData");
        if (data == null)
            return;
        if (!isActivityCreated)
            return;
        if (!isInited &&(liveVideoCallback!= null && liveVideoCallback.getLiveData()!= null)) {
            mActivityBean = liveVideoCallback.getLiveData().activity;
            initPlayer();
        }
    }

    public void setLiveVideoCallback(ILiveVideoCallback liveVideoCallback) {
        this.liveVideoCallback = liveVideoCallback;
    }

    private void showDanmakuInputDialog() {
        // The dialog is built once and reused. Text is trimmed before checking, so "  hi  " is
        // sent as "hi", while blank input or more than 25 characters only shows a toast.
        if (danmakuInputDialog == null) {
            danmakuInputDialog = new DanmakuInputDialog(mContext, R.style.danmakuInputDialog);
            danmakuInputDialog.setmOnTextSendListener(new DanmakuInputDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    if (LiveUtils.shouldShowLoginPhoneDialog(mContext)) {
                        return;
                    }
                    if (TextUtils.isEmpty(msg.trim())) {
                        ToastUtils.show("输入内容不能为空");
                        return;
                    }

                    if (msg.trim().length() > 25) {
                        ToastUtils.show("输入的内容不能超过25个字符");
                        return;
                    }
                    comment(msg.trim());
                }

                @Override
                public void dismiss() {

                }
            });
        }
        danmakuInputDialog.show();
    }

    /**
     * Sending is delegated to the callback; the message is dropped when no callback is set.
     */
    private void comment(String msg) {
        if (liveVideoCallback != null) {
            liveVideoCallback.commit(msg);
        }
    }

    /**
     * 弹簧scale动画
     */
    public static class SpringScaleInterpolator implements Interpolator {
        private final float factor;

        public SpringScaleInterpolator(float factor) {
            this.factor = factor;
        }

        @Override
        public float getInterpolation(float input) {
            // Computes 2^(-10t)·sin((t − f/4)·2π/f) + 1. At t = 0 the sine is sin(−π/2) = −1,
            // giving 0. With f = 0.4 the value swings around 1 with period 0.4 and shrinking
            // amplitude, reaching about 1.001 at t = 1, which gives the banner its overshoot and
            // settle.
            return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
        }
    }
}
