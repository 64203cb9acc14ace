/*
 * Video player view for a live-detail page that adds danmaku, like, share, projection,
 * playback-speed and resolution controls to MultiVideoPlayer. init binds views from whichever of
 * two layouts the fullscreen flag picks. It wires taps that mostly restart the control hide timer
 * and forward to a VideoClickListener, and reads the stream and last resolution name from
 * CacheDBHelper. Lifecycle overrides call the superclass first, then tell DanmakuUtils to resume,
 * pause, finish or release comments. On a fullscreen switch, cloneParams copies like count, live
 * flag, double-tap and danmaku state to the new instance, and the danmaku view is handed between
 * the two players.
 */
package com.milelio.xapp.live.home.video;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.milelio.xapp.live.R;
import com.milelio.xapp.live.bean.LiveDanmakuBean;
import com.milelio.xapp.live.network.response.LiveStream;
import com.milelio.xapp.live.network.response.OutPut;
import com.milelio.xapp.live.video.base.MultiVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.raldenex.libs.cache.CacheDBHelper;
import com.raldenex.utils.DisplayUtils;
import com.raldenex.utils.json.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import tyrantgit.widget.HeartLayout;

/**
 * 直播详情页视频播放器
 */
@SuppressWarnings({"unused"})
public class LiveDetailVideo extends MultiVideoPlayer implements View.OnClickListener, IDanmakuCallback {
    private static final String TAG = "LiveDetailVideo";
    // Danmaku starts off; updateDanmakuSwitch is the one place that changes it, keeping the toggle
    // icon, the send entry and DanmakuUtils in step.
    private boolean isShowDanmaku = false;
    private ImageView ivDanmaku;
    private View liveZanLayout;
    private View layoutProgress;
    private View layoutZanAni;
    private TextView tv_send_danmaku;
    private TextView tvSpeed;
    private TextView tvResolution;
    private TextView tv_error_tips, tv_error_retry;
    private View layout_error;
    private ImageView ivProjection;
    private ImageView ivZan;
    private TextView tvZanNum;//点赞数量显示
    private ImageView ivShare;
    // Created in init only for the non-fullscreen player whose layout has a danmaku container.
    protected DanmakuUtils danmakuUtils;
    protected VideoClickListener videoClickListener;
    // Overlay shared by the speed and resolution pickers; each opening inflates and adds a fresh
    // one, and closing only sets it GONE.
    private View speedDialog;
    private LinearLayout ly_speed;
    private TextView tvZanCount;
    // Option views of the picker currently shown, in the same order as its choices, so an index
    // into this list is an index into the choices.
    private List<TextView> speedTvs;
    protected long zanNum;//点赞数量
    protected FrameLayout danmaku_layout;
    private Context mContext;
    public LiveStream liveStream;
    protected String lastDisPlayName;//上一次的播放内容描述
    protected int lastIndex = 0;//上一次的播放内容的位置
    private View layoutError;
    private boolean isUseDoubleUp = true;
    private boolean isLiving = false;//是否是直播

    public LiveDetailVideo(Context context) {
        super(context);
    }

    public LiveDetailVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveDetailVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }


    @Override
    public int getLayoutId() {
        // The fullscreen copy inflates the landscape layout; both layouts are looked up by the
        // same ids, so any of them may be missing and every view field is null-checked before use.
        if (mIfCurrentIsFullscreen) {
            return R.layout.live_detail_video_land;
        }
        return R.layout.live_detail_video;
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        this.mContext = context;
        // Same view as layout_error below; layoutError is what setViewShowState hides,
        // layout_error is not read again.
        layoutError = findViewById(R.id.layout_error);
        danmaku_layout = findViewById(R.id.danmaku_layout);
        ivDanmaku = findViewById(R.id.iv_danmaku);
        liveZanLayout = findViewById(R.id.live_zan_layout);
        layoutProgress = findViewById(R.id.layout_progress);
        tv_send_danmaku = findViewById(R.id.tv_send_danmaku);
        tvSpeed = findViewById(R.id.tv_speed);
        tvResolution = findViewById(R.id.tv_resolution);
        layout_error = findViewById(R.id.layout_error);
        tv_error_tips = findViewById(R.id.tv_error_tips);
        tv_error_retry = findViewById(R.id.tv_error_retry);
        layoutZanAni = findViewById(R.id.layout_ani_zan);
        tvZanCount = findViewById(R.id.tv_zan_count);
        ivZan = findViewById(R.id.live_zan_img);
        tvZanNum = findViewById(R.id.live_zan_num);
        // The like count starts hidden and is only shown by setViewShowState or updateZanNum once
        // it has text.
        if (tvZanNum != null) {
            tvZanNum.setVisibility(GONE);
        }
        ivShare = findViewById(R.id.iv_share);
        ivProjection = findViewById(R.id.iv_projection);
        // Runs before the resolution label may be hidden further down, so the visibility test
        // inside it sees the state inflated from the layout.
        initViewClick();
        // Fullscreen instances skip creating DanmakuUtils here.
        if (danmaku_layout != null && !mIfCurrentIsFullscreen) {
            danmakuUtils = new DanmakuUtils();
            danmakuUtils.initDanmaku(this, danmaku_layout, this);
        }
        // Pushes the current flag to the icon, send entry and danmaku so they start consistent.
        updateDanmakuSwitch(isShowDanmaku);
        View ivTag = findViewById(R.id.ivTag);
        //点击时飘出爱心
        if (ivTag != null) {
            // Each tap on the tag view floats one more heart in the accent colour.
            HeartLayout heartLayout = findViewById(R.id.heart_layout);
            ivTag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    heartLayout.addHeart(ContextCompat.getColor(mContext, R.color.color_E7064F));
                }
            });
        }
        //从缓存读取这个直播的详细直播流的信息
        if (liveStream == null) {
            // Falls back to the stream JSON cached under "livestream" when no stream has been set;
            // GsonUtils turns it back into a LiveStream.
            liveStream = GsonUtils.toObject(CacheDBHelper.getInstance(mContext).getCache("livestream", String.class), LiveStream.class);
        }
        if (liveStream == null) {
            if (tvResolution != null) {
                tvResolution.setVisibility(GONE);
            }
        }
        // A single output gives nothing to switch between, so the resolution label is hidden, as
        // it is when no stream exists at all.
        if (liveStream != null && liveStream.getOutputs() != null && liveStream.getOutputs().size() <= 1) {
            if (tvResolution != null) {
                tvResolution.setVisibility(GONE);
            }
        }
        //分辨率的切换显示
        lastDisPlayName = CacheDBHelper.getInstance(mContext).getCache("displayname", String.class);
        // Shows the name cached under "displayname", the value setLiveStream or a resolution pick
        // last recorded.
        if (tvResolution != null) {
            tvResolution.setText(lastDisPlayName);
        }
    }

    /**
     * 设置直播流的信息
     *
     * @param liveStream 直播流
     */
    public void setLiveStream(LiveStream liveStream) {
        // Only the first stream set is kept. The shown name is the view tag if one is set,
        // otherwise the first output's display name, and it is cached with Integer.MAX_VALUE as
        // its lifetime so the next player shows the same label.
        if (this.liveStream == null) {
            this.liveStream = liveStream;
        }
        //记录一下上一次设置的播放内容的类型
        lastDisPlayName = getTag() != null ? getTag().toString() : this.liveStream.getOutputs().get(0).getDisplay_name();
        //缓存时间设为最大值
        CacheDBHelper.getInstance(mContext).saveCache("displayname", lastDisPlayName, Integer.MAX_VALUE);
    }

    // The share, projection, like, danmaku, speed and resolution taps restart the auto-hide timer
    // so the controls stay up while the user acts; the send-danmaku tap does not.
    private void initViewClick() {
        if (ivShare != null) {
            ivShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDismissControlViewTimer();
                    if (videoClickListener != null) {
                        videoClickListener.clickShare();
                    }
                }
            });
        }
        if (ivProjection != null) {
            ivProjection.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDismissControlViewTimer();
                    if (videoClickListener != null) {
                        videoClickListener.clickProjection();
                    }
                }
            });
        }
        if (liveZanLayout != null) {
            liveZanLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDismissControlViewTimer();
                    if (videoClickListener != null) {
                        videoClickListener.clickZan();
                    }
                }
            });
        }
        if (ivDanmaku != null) {
            // Selected state mirrors isShowDanmaku; it starts unselected to match the default of
            // off.
            ivDanmaku.setSelected(false);
            ivDanmaku.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDismissControlViewTimer();
                    updateDanmakuSwitch(!isShowDanmaku);
                }
            });
        }
        if (tvSpeed != null) {
            tvSpeed.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDismissControlViewTimer();
                    showSpeedDialog();
                }
            });
        }
        // The resolution picker is wired only when the label is visible at this point.
        if (tvResolution != null && tvResolution.getVisibility() == VISIBLE) {
            tvResolution.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDismissControlViewTimer();
                    showResolutionDialog();
                }
            });
        }
        if (tv_send_danmaku != null) {
            tv_send_danmaku.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoClickListener != null) {
                        videoClickListener.showDanmakuInput();
                    }
                }
            });
        }
    }

    //更新弹幕的值
    private void updateDanmakuSwitch(boolean isShowDanmaku) {
        // One switch drives three things: the danmaku layer, the toggle icon's selected look, and
        // whether the send-danmaku entry is shown.
        this.isShowDanmaku = isShowDanmaku;
        //如果显示弹幕的话，开始运作弹幕
        if (danmakuUtils != null) {
            danmakuUtils.showDanmaku(isShowDanmaku);
        }
        //显示入口切换
        if (ivDanmaku != null) {
            ivDanmaku.setSelected(isShowDanmaku);
        }
        if (tv_send_danmaku != null) {
            tv_send_danmaku.setVisibility(isShowDanmaku ? VISIBLE : GONE);
        }
    }

    public ImageView getIvDanmaku() {
        return ivDanmaku;
    }

    public ImageView getIvZan() {
        return ivZan;
    }

    public TextView getTvZanNum() {
        return tvZanNum;
    }

    public ImageView getIvShare() {
        return ivShare;
    }

    public ImageView getIvProjection() {
        return ivProjection;
    }

    public View getLiveZanLayout() {
        return liveZanLayout;
    }

    public View getLayoutZanAni() {
        return layoutZanAni;
    }

    public TextView getTvZanCount() {
        return tvZanCount;
    }

    /**
     * 设置这个view的显示隐藏
     *
     * @param targetView 对应的view
     * @param visibility 是否展示
     */
    @Override
    protected void setViewShowState(View targetView, int visibility) {
        // Any state other than error clears the error panel whenever some control's visibility
        // changes.
        if (mCurrentState != CURRENT_STATE_ERROR) {
            if (layoutError != null && layoutError.getVisibility() != GONE) {
                layoutError.setVisibility(GONE);
            }
        }
        // In fullscreen the start button may be shown but is never hidden through this path.
        if (mIfCurrentIsFullscreen) {
            if (targetView == mStartButton && visibility != VISIBLE) {
                return;
            }
        }
        super.setViewShowState(targetView, visibility);
        // State -1, normal and preparing keep the top bar visible even if the superclass hid it.
        if (mTopContainer == targetView && (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_PREPAREING)) {
            mTopContainer.setVisibility(VISIBLE);
        }
        if (mBottomContainer == targetView) {
            // In those same states the bottom bar is forced GONE and the local visibility becomes
            // GONE, so the like views below also hide; for example a toggle to VISIBLE while
            // preparing ends with bottom and like views hidden and the top bar visible.
            if (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_PREPAREING) {
                mBottomContainer.setVisibility(GONE);
                mTopContainer.setVisibility(VISIBLE);
                visibility = GONE;
            }
            if (ivZan != null) {
                ivZan.setVisibility(visibility);
            }
            if (liveZanLayout != null) {
                liveZanLayout.setVisibility(visibility);
            }
            if (tvZanNum != null) {
                // The like count follows the bottom bar only when it has text; an empty count
                // stays GONE.
                if (tvZanNum.getText().length() > 0) {
                    tvZanNum.setVisibility(visibility);
                } else {
                    tvZanNum.setVisibility(GONE);
                }
            }

            // Only the fullscreen layout ties its progress row to the bottom bar, and not for live
            // streams, where updateLivingView has hidden it for good.
            if (mIfCurrentIsFullscreen) {
                if (layoutProgress != null && !isLiving) {
                    layoutProgress.setVisibility(visibility);
                }
            }
        }
    }

    /**
     * 使用双击暂停/播放
     *
     * @param useDoubleUp true
     */
    public void useDoubleUp(boolean useDoubleUp) {
        isUseDoubleUp = useDoubleUp;
    }

    /**
     * 触摸双击暂停/播放
     */
    @Override
    protected void touchDoubleUp() {
        // When double-tap is turned off through useDoubleUp, the gesture is ignored instead of
        // toggling play and pause.
        if (isUseDoubleUp) {
            super.touchDoubleUp();
        }
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        Log.i(TAG, "setStateAndUi: " + state);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        danmakuUtils.danmakuOnResume();
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        danmakuUtils.danmakuOnPause();
    }

    @Override
    public void onVideoResume(boolean seek) {
        // Resuming clears the pause-before-prepared flag so the superclass does not keep playback
        // held.
        mPauseBeforePrepared = false;
        try {
            if (mCurrentState != CURRENT_STATE_PAUSE) {
                Log.i(TAG, "onVideoResume: " + mCurrentState + "," + mCurrentPosition);
            }
            // With seek true the player first jumps back to the saved position, for example 42000,
            // then starts; a negative saved position skips the whole resume.
            if (mCurrentPosition >= 0 && getGSYVideoManager() != null) {
                if (seek) {
                    getGSYVideoManager().seekTo(mCurrentPosition);
                }
                getGSYVideoManager().start();
                setStateAndUi(CURRENT_STATE_PLAYING);
                // Asks for transient audio focus on the music stream unless the player is set to
                // release when focus is lost.
                if (mAudioManager != null && !mReleaseWhenLossAudio) {
                    mAudioManager.requestAudioFocus(onAudioFocusChangeListener,
                            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
                // The saved position is used once and reset to 0 after a resume.
                mCurrentPosition = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Danmaku resume is called even when the block above threw or was skipped.
        danmakuUtils.danmakuOnResume();
    }

    // Same as onVideoResume but never seeks and does not require a non-negative saved position, so
    // playback continues from where the engine is.
    public void onVideoResume2() {
        mPauseBeforePrepared = false;
        try {
            if (mCurrentState != CURRENT_STATE_PAUSE) {
                Log.i(TAG, "onVideoResume2: " + mCurrentState + "," + mCurrentPosition);
            }
            if (getGSYVideoManager() != null) {
                getGSYVideoManager().start();
                setStateAndUi(CURRENT_STATE_PLAYING);
                if (mAudioManager != null && !mReleaseWhenLossAudio) {
                    mAudioManager.requestAudioFocus(onAudioFocusChangeListener,
                            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
                mCurrentPosition = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        danmakuUtils.danmakuOnResume();
    }

    // Sets the error text and retry label and pauses danmaku; showing the error panel itself is
    // left to the player state.
    public void showError(String errorTip, String errorBtnTxt) {
        if (tv_error_tips != null) {
            tv_error_tips.setText(errorTip);
            tv_error_retry.setText(errorBtnTxt);
        }
        danmakuUtils.danmakuOnPause();
    }

    @Override
    protected void clickStartIcon() {
        super.clickStartIcon();
        // Reads the state after the superclass toggled it, so danmaku follows the new state:
        // playing resumes, paused pauses.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            danmakuUtils.danmakuOnResume();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            danmakuUtils.danmakuOnPause();
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        danmakuUtils.onCompletion();
    }

    @Override
    public void release() {
        super.release();
        //清空弹幕
        danmakuUtils.releaseDanmaku();
    }

    public void releaseDanmaku() {
        danmakuUtils.releaseDanmaku();
    }

    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The fullscreen player is created by the superclass; the danmaku view is then moved from
        // this player into it, and the result is cast on the basis that it is of this class.
        GSYBaseVideoPlayer result = super.startWindowFullscreen(context, actionBar, statusBar);
        if (result != null) {
            LiveDetailVideo nextVideo = (LiveDetailVideo) result;
            danmakuUtils.changeDanmakuViewParent(this, nextVideo);
        }
        return result;
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        if (gsyVideoPlayer != null) {
            // On leaving fullscreen the danmaku view is moved back from the fullscreen player to
            // this one.
            danmakuUtils.changeDanmakuViewParent((LiveDetailVideo) gsyVideoPlayer, this);
        }
    }

    /**
     * 拖动进度显示的时候
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        super.onBufferingUpdate(percent);
    }

    @Override
    protected void prepareVideo() {
        super.prepareVideo();
    }

    @Override
    protected void startPrepare() {
        super.startPrepare();
    }

    /**
     * 更新直播时的视图.
     * <p>
     * 隐藏进度，时间值
     */
    public void updateLivingView() {
        // Hides progress, current and total time and the speed button, since a live stream has no
        // timeline to show or speed to change.
        if (layoutProgress != null) {
            layoutProgress.setVisibility(GONE);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(GONE);
            mCurrentTimeTextView.setVisibility(GONE);
            mTotalTimeTextView.setVisibility(GONE);
        }
        if (tvSpeed != null) {
            tvSpeed.setVisibility(GONE);
        }
        // The flag keeps setViewShowState from showing the progress row again and is copied by
        // cloneParams to fullscreen copies.
        isLiving = true;
    }

    @Override
    protected void cloneParams(GSYBaseVideoPlayer old, GSYBaseVideoPlayer now) {
        super.cloneParams(old, now);
        // Called when a fullscreen copy is made or dropped; only when both players are of this
        // class is the custom state copied over.
        if (old instanceof LiveDetailVideo && now instanceof LiveDetailVideo) {
            LiveDetailVideo oldVideo = (LiveDetailVideo) old;
            LiveDetailVideo nowVideo = (LiveDetailVideo) now;
            //是否静音
            nowVideo.mute(oldVideo.isNeedMute());
            nowVideo.videoClickListener = oldVideo.videoClickListener;
            nowVideo.zanNum = oldVideo.zanNum;
            nowVideo.isLiving = oldVideo.isLiving;
            nowVideo.isUseDoubleUp = oldVideo.isUseDoubleUp;
            nowVideo.isShowDanmaku = oldVideo.isShowDanmaku;
            // The old player's like animation is made invisible so it does not show behind the new
            // one.
            if (oldVideo.layoutZanAni != null) {
                oldVideo.layoutZanAni.setVisibility(INVISIBLE);
            }
            if (nowVideo.tvZanNum != null) {
                // Reapplies the copied count so the new instance's label text and visibility
                // match; the live view and danmaku switch below are reapplied the same way.
                nowVideo.updateZanNum(nowVideo.zanNum);
            }
            if (nowVideo.isLiving) {
                nowVideo.updateLivingView();
            }
            //更新弹幕
            nowVideo.updateDanmakuSwitch(nowVideo.isShowDanmaku);
        }
    }

    /**
     * 更新赞的数量值.
     *
     * @param zanNum 赞数量
     */
    public void updateZanNum(long zanNum) {
        // The count is stored even if there is no label; the label takes the bottom bar's current
        // visibility, so a value of 0 still shows as "0".
        this.zanNum = zanNum;
        if (tvZanNum != null) {
            tvZanNum.setText(String.valueOf(zanNum));
            if (mBottomContainer != null) {
                tvZanNum.setVisibility(mBottomContainer.getVisibility());
            }
        }
    }

    public void addDanmakuList(List<LiveDanmakuBean> danmakuList) {
        danmakuUtils.addDanmakuList(danmakuList);
    }

    public void restartDanmaku() {
        danmakuUtils.restart();
    }


    // Called by DanmakuUtils through IDanmakuCallback; it tells the listener whether more danmaku
    // follow so it can fetch more.
    @Override
    public void nextDanmaku(boolean isHasNext) {
        if (videoClickListener != null) {
            videoClickListener.nextDanmaku(isHasNext);
        }
    }

    public void setVideoClickListener(VideoClickListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }

    // Host callbacks for the like, danmaku input, share and projection controls and for the
    // danmaku feed.
    public interface VideoClickListener {
        void clickZan();

        void nextDanmaku(boolean isHasNext);

        void showDanmakuInput();

        void clickShare();

        void clickProjection();
    }

    /**
     * 播放速度设置
     */
    private void showSpeedDialog() {
        // Inflated without attaching, then added on top of the player; tapping the backdrop just
        // hides it.
        speedDialog = LayoutInflater.from(getContext()).inflate(R.layout.dialog_live_speed, this, false);
        addView(speedDialog);
        speedDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                speedDialog.setVisibility(GONE);
            }
        });
        ly_speed = speedDialog.findViewById(R.id.ly_speed);
        // The option row is rebuilt each time, so choices and highlight reflect the current speed.
        ly_speed.removeAllViews();
        List<String> speeds = new ArrayList<>();
        // Speeds are kept as strings that serve both as label text and as view tags parsed back to
        // float on tap.
        speeds.add("2.0");
        speeds.add("1.5");
        speeds.add("1.25");
        speeds.add("1.0");
        speeds.add("0.75");
        speedTvs = new ArrayList<>();
        View.OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                String speed = v.getTag().toString();
                // For example the "1.5" option is parsed to 1.5f and passed to setSpeedPlaying
                // with true.
                LiveDetailVideo.this.setSpeedPlaying(Float.parseFloat(speed), true);
                // The tapped option turns red and every other white, then the picker closes.
                for (TextView tv : speedTvs) {
                    if (v == tv) {
                        tv.setTextColor(Color.RED);
                    } else {
                        tv.setTextColor(Color.WHITE);
                    }
                }
                speedDialog.setVisibility(GONE);
            }
        };
        // A weighted spacer before and after each option spreads the five options evenly: spacer,
        // 2.0X, spacer, and so on, giving eleven children.
        ly_speed.addView(getSpeedSpaceView());
        for (int i = 0; i < speeds.size(); i++) {
            TextView textView = getSpeedTextView(speeds.get(i), onClickListener);
            speedTvs.add(textView);
            ly_speed.addView(textView);
            ly_speed.addView(getSpeedSpaceView());
        }
    }

    /**
     * 切换分辨率
     */
    private void showResolutionDialog() {
        // Uses the speed dialog layout and the same fields, so only one picker's options are
        // tracked at a time.
        speedDialog = LayoutInflater.from(getContext()).inflate(R.layout.dialog_live_speed, this, false);
        addView(speedDialog);
        speedDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                speedDialog.setVisibility(GONE);
            }
        });
        ly_speed = speedDialog.findViewById(R.id.ly_speed);
        ly_speed.removeAllViews();
        //从缓存读取这个直播的详细直播流的信息
        if (liveStream == null) {
            // Same cache fallback as init, for when no stream has been set yet.
            liveStream = GsonUtils.toObject(CacheDBHelper.getInstance(mContext).getCache("livestream", String.class), LiveStream.class);
        }
        List<OutPut> speeds = new ArrayList<>();
        // Without a stream or outputs the list stays empty and only one spacer is added.
        if (liveStream != null && liveStream.getOutputs() != null) {
            speeds = liveStream.getOutputs();
        }
        speedTvs = new ArrayList<>();
        View.OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view's tag is the OutPut set in the loop below; its index in speedTvs
                // equals its index in the outputs since spacers are not added to that list.
                OutPut outPut = (OutPut) v.getTag();
                //记录一下当前
                lastIndex = speedTvs.indexOf(v);
                lastDisPlayName = outPut.getDisplay_name().trim();
                if (tvResolution != null) {
                    tvResolution.setText(lastDisPlayName);
                }
                Log.i(TAG, "切换的地址url===" + outPut + "lastDisPlayName" + lastDisPlayName);
                for (TextView tv : speedTvs) {
                    if (v == tv) {
                        tv.setTextColor(Color.RED);
                    } else {
                        tv.setTextColor(Color.WHITE);
                    }
                }
                //播放所选分辨率的视频
                LiveDetailVideo.this.setPlayPosition(0);
                // Switching resolution restarts the chosen output from position 0 with the stream
                // cover shown while it loads, then runs the normal start logic.
                LiveDetailVideo.this.loadCoverImage(liveStream.cover_url);
                LiveDetailVideo.this.setUrl(outPut.getUrl());
                LiveDetailVideo.this.setUp(outPut.getUrl(), false, TAG);
                LiveDetailVideo.this.startPlayLogic();
                speedDialog.setVisibility(GONE);
            }
        };

        ly_speed.addView(getSpeedSpaceView());
        for (int i = 0; i < speeds.size(); i++) {
            OutPut outPut = speeds.get(i);
            TextView textView = getResolutionTextView(outPut.getDisplay_name(), onClickListener);
            // The option at lastIndex, 0 until a choice is made, is drawn red as the current one.
            if (lastIndex == i) {
                textView.setTextColor(Color.RED);
            }
            textView.setTag(outPut);
            speedTvs.add(textView);
            ly_speed.addView(textView);
            ly_speed.addView(getSpeedSpaceView());
        }
    }

    /**
     * 1.25,.... 速度切换
     */
    private TextView getSpeedTextView(String text, OnClickListener onClickListener) {
        TextView textView = new TextView(getContext());
        textView.setTag(text);
        textView.setText(text + "X");
        // Float comparison with a small tolerance; for a current speed of 1.25, the "1.25" option
        // gives a difference near 0 and turns red.
        if (Math.abs(getSpeed() - Float.parseFloat(text)) < 0.001) {
            textView.setTextColor(Color.RED);
        } else {
            textView.setTextColor(Color.WHITE);
        }
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        // Padding of 10 sp converted to pixels on every side, matching the resolution options.
        int p = DisplayUtils.sp2px(10);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setPadding(p, p, p, p);
        textView.setLayoutParams(lp);
        textView.setOnClickListener(onClickListener);
        return textView;
    }

    /**
     * 分辨率选项的显示
     */
    private TextView getResolutionTextView(String text, OnClickListener onClickListener) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setText(text);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        int p = DisplayUtils.sp2px(10);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setPadding(p, p, p, p);
        textView.setLayoutParams(lp);
        textView.setOnClickListener(onClickListener);
        return textView;
    }

    private View getSpeedSpaceView() {
        View spaceView = new View(getContext());
        // A 1x1 view with weight 1 takes an equal share of the row's spare space, which is what
        // spaces the options evenly.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1, 1);
        lp.weight = 1;
        spaceView.setLayoutParams(lp);
        return spaceView;
    }
}
