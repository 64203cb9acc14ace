/*
 * A video player view built on SwitchVideo that adds overlay controls (share, projection, danmaku
 * toggle, a speed picker, a send-danmaku button and, in fullscreen, a like button) and keeps a
 * danmaku layer in step with playback. The layout, and so which views exist, depends on whether
 * the instance is fullscreen. A non-fullscreen instance creates DanmakuUtils in init. On entering
 * fullscreen, cloneParams copies its listener, switches and mute state to the new instance, and
 * its danmaku view is moved there and back on exit. Playback callbacks (prepared, pause, resume,
 * start/pause clicks, completion, error, release) are passed on to DanmakuUtils, and button taps
 * go to IVideoClickListener.
 */
package com.milelio.xapp.post.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.milelio.xapp.post.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import tyrantgit.widget.HeartLayout;

public class ConsultDetailVideo extends SwitchVideo implements View.OnClickListener, IDanmakuCallback {
    private static final String TAG = "ConsultDetailVideo";
    /**
     * Receives share, projection, danmaku-input and next-danmaku events; every use is
     * null-checked, so the player works without one.
     */
    protected IVideoClickListener videoClickListener;
    /**
     * Only a non-fullscreen instance with a danmaku_layout creates this; the fullscreen copy gets
     * the danmaku view moved in through changeDanmakuViewParent instead of building its own.
     */
    protected DanmakuUtils danmakuUtils;
    /**
     * isShowDanmaku is the user's on/off switch for the danmaku layer; canComment decides whether
     * the danmaku icon and send button are shown at all. Both are copied into the fullscreen
     * instance by cloneParams.
     */
    private boolean isShowDanmaku = false;
    private boolean canComment = false;
    private TextView tvSendDanmaku, tvSpeed;
    private ImageView ivDanmaku, ivProjection, ivShare, thumbImage, ivMute;
    protected FrameLayout danmakuLayout;
    protected ViewGroup mTop;
    private HeartLayout heartLayout;

    public ConsultDetailVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public ConsultDetailVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsultDetailVideo(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        // Normal and fullscreen instances use different layouts, so views looked up in init may be
        // missing from one of them, which is why most lookups are null-checked.
        if (mIfCurrentIsFullscreen) {
            return R.layout.post_detail_video_land;
        } else {
            return R.layout.post_detail_video;
        }
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        if (mIfCurrentIsFullscreen) {
            heartLayout = findViewById(R.id.heart_layout);
        }
        ivShare = findViewById(R.id.iv_share);
        thumbImage = findViewById(R.id.thumbImage);
        ivMute = findViewById(R.id.iv_mute);
        ivDanmaku = findViewById(R.id.iv_danmaku);
        ivProjection = findViewById(R.id.iv_projection);
        tvSendDanmaku = findViewById(R.id.tv_send_danmaku);
        tvSpeed = findViewById(R.id.tv_speed);
        mTop = findViewById(R.id.layout_top);
        danmakuLayout = findViewById(R.id.danmaku_layout);
        initViewClick();
        if (danmakuLayout != null && !mIfCurrentIsFullscreen) {
            danmakuUtils = new DanmakuUtils();
            danmakuUtils.initDanmaku(this, danmakuLayout, this);
        }
        // Order matters: setDanmuVisiable runs after updateDanmakuSwitch, so the send button ends
        // up VISIBLE or INVISIBLE according to canComment, overriding the GONE or VISIBLE the
        // switch just set.
        updateDanmakuSwitch(isShowDanmaku);
        setDanmuVisiable(canComment);
        setThumbImageView(thumbImage);
    }

    /**
     * Unlike tvSendDanmaku, ivDanmaku is not null-checked, so the layout must contain iv_danmaku.
     * INVISIBLE rather than GONE keeps their space in the row.
     */
    public void setDanmuVisiable(boolean canComment) {
        this.canComment = canComment;
        if (canComment) {
            if (tvSendDanmaku != null) tvSendDanmaku.setVisibility(VISIBLE);
            ivDanmaku.setVisibility(VISIBLE);
        } else {
            if (tvSendDanmaku != null) tvSendDanmaku.setVisibility(INVISIBLE);
            ivDanmaku.setVisibility(INVISIBLE);
        }
    }

    public void setThumbImageUrl(String coverurl) {
        // The URL is kept in the inherited cover field and the image is loaded into thumbImage,
        // which init also registers as the thumbnail view.
        mCoverOriginUrl = coverurl;
        ImageShow.displayItem(coverurl, thumbImage);
    }

    private void initViewClick() {
        if (mIfCurrentIsFullscreen) {
            // The like button exists only in the fullscreen layout, matching heartLayout, which
            // init looks up only in fullscreen; each tap floats one heart in color_E7064F.
            findViewById(R.id.btn_zan_animation).setOnClickListener(v -> heartLayout.addHeart(ContextCompat.getColor(mContext, R.color.color_E7064F)));
        }

        if (ivShare != null) {
            ivShare.setOnClickListener(view -> {
                // Restarting the dismiss timer keeps the controls on screen for a full period
                // after a tap on an overlay button.
                startDismissControlViewTimer();
                if (videoClickListener != null) videoClickListener.clickShare();
            });
        }
        if (ivProjection != null) {
            ivProjection.setOnClickListener(view -> {
                startDismissControlViewTimer();
                if (videoClickListener != null) videoClickListener.clickProjection();
            });
        }
        if (ivDanmaku != null) {
            // Starts unselected; the updateDanmakuSwitch call in init then sets it from
            // isShowDanmaku.
            ivDanmaku.setSelected(false);
            ivDanmaku.setOnClickListener(view -> {
                startDismissControlViewTimer();
                updateDanmakuSwitch(!isShowDanmaku);
            });
        }
        if (tvSpeed != null) {
            tvSpeed.setOnClickListener(view -> {
                startDismissControlViewTimer();
                showSpeedDialog();
            });
        }
        if (tvSendDanmaku != null) {
            tvSendDanmaku.setOnClickListener(view -> {
                // Unlike the other buttons, this one does not restart the auto-hide timer; it only
                // asks the listener to show danmaku input.
                if (videoClickListener != null) videoClickListener.showDanmakuInput();
            });
        }
    }


    public void setVideoClickListener(IVideoClickListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }

    @Override
    public void nextDanmaku(boolean delay) {
        // Called by DanmakuUtils through the IDanmakuCallback registered in init and passed
        // straight to the listener.
        if (null!=videoClickListener)videoClickListener.nextDanmaku(delay);
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        // In fullscreen the base class cannot hide the start button: hide requests for it are
        // dropped, while show requests and all other views go through.
        if (mIfCurrentIsFullscreen && view == mStartButton && visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }

    protected void setNeedMute(boolean needMute) {
        // Mute state lives in the shared GSYVideoManager singleton, so it is not held by this view
        // alone.
        GSYVideoManager.instance().setNeedMute(needMute);
    }

    protected boolean isNeedMute() {
        return GSYVideoManager.instance().isNeedMute();
    }

    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        // Both sides must be ConsultDetailVideo. The UI is then refreshed in the same order as
        // init, so canComment decides the send button last.
        if (from instanceof ConsultDetailVideo && to instanceof ConsultDetailVideo) {
            ConsultDetailVideo sf = (ConsultDetailVideo) from;
            ConsultDetailVideo st = (ConsultDetailVideo) to;
            st.videoClickListener = sf.videoClickListener;
            st.isShowDanmaku = sf.isShowDanmaku;
            st.canComment = sf.canComment;
            st.mute(sf.isNeedMute());
            st.updateDanmakuSwitch(st.isShowDanmaku);
            st.setDanmuVisiable(st.canComment);
        }
    }

    private LinearLayout ly_speed;
    private View speedDialog;
    private List<TextView> speedTvs;

    /**
     * The overlay is built on the first call and added as a child; later calls only make it
     * visible again. A tap on its background hides it.
     */
    private void showSpeedDialog() {
        if (speedDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            speedDialog = inflater.inflate(R.layout.dialog_live_speed, this, false);

            addView(speedDialog);
            speedDialog.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    speedDialog.setVisibility(View.GONE);
                }
            });
            ly_speed = speedDialog.findViewById(R.id.ly_speed);
            // Each string is both the view tag parsed on click and, with "X" appended, the label.
            List<String> speeds = new ArrayList<>();
            speeds.add("2.0");
            speeds.add("1.5");
            speeds.add("1.25");
            speeds.add("1.0");
            speeds.add("0.75");
            speedTvs = new ArrayList<>();
            OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: tapping "1.5X" parses tag "1.5", applies that speed, colours this
                    // entry red and the other four white, then hides the overlay.
                    String tag = v.getTag().toString();
                    setSpeedPlaying(Float.parseFloat(tag), true);
                    for (TextView tv : speedTvs) {
                        if (v == tv) {
                            tv.setTextColor(Color.RED);
                        } else {
                            tv.setTextColor(Color.WHITE);
                        }
                    }
                    speedDialog.setVisibility(View.GONE);
                }
            };
            // A weighted spacer before and after every entry gives 6 spacers around 5 entries, so
            // the speeds sit with equal gaps across the row.
            ly_speed.addView(getSpeedSpaceView());
            for (int i = 0; i < speeds.size(); i++) {
                TextView tv = getSpeedTextView(speeds.get(i), clickListener);
                speedTvs.add(tv);
                ly_speed.addView(tv);
                ly_speed.addView(getSpeedSpaceView());
            }
        } else {
            speedDialog.setVisibility(View.VISIBLE);
        }
    }

    private TextView getSpeedTextView(String speedTextStr, OnClickListener clickListener) {
        TextView tView = new TextView(getContext());
        tView.setTag(speedTextStr);
        tView.setText(speedTextStr + "X");
        // The 0.001 tolerance absorbs float rounding. This highlight is computed only when the
        // overlay is first built; later changes are shown by the click handler.
        if (Math.abs(getSpeed() - Float.parseFloat(speedTextStr)) < 0.001) {
            tView.setTextColor(Color.RED);
        } else {
            tView.setTextColor(Color.WHITE);
        }
        tView.setTextSize(16);
        tView.setGravity(Gravity.CENTER);
        // 10 sp converted to pixels, used as padding on all four sides.
        int sp = DisplayUtils.sp2px( 10);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tView.setPadding(sp, sp, sp, sp);
        tView.setLayoutParams(lp);
        tView.setOnClickListener(clickListener);
        return tView;
    }

    private View getSpeedSpaceView() {
        View view = new View(getContext());
        // A 1x1 size with weight 1 lets the row's spare width be split evenly among the spacers.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1, 1);
        lp.weight = 1.0f;
        view.setLayoutParams(lp);
        return view;
    }


    /**
     * This and the other danmaku forwarding methods call danmakuUtils directly, so they rely on
     * init having created it.
     */
    public void addDanmakuList(List<LiveDanmakuBean> list) {
        danmakuUtils.addDanmakuList(list);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        danmakuUtils.danmakuOnResume();
    }

    public void  releaseDanmaku() {
        danmakuUtils.releaseDanmaku();
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        danmakuUtils.danmakuOnPause();
    }

    @Override
    public void onVideoResume() {
        // Only a paused player seeks back to its saved position and starts again; a player in
        // any other state stays as it is. Exceptions from the manager are only logged, and the
        // danmaku resumes in either case.
        mPauseBeforePrepared = false;
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            try {
                // A negative saved position skips the seek and restart, but the danmaku still
                // resumes below.
                if (mCurrentPosition >= 0 && getGSYVideoManager() != null) {
                    getGSYVideoManager().seekTo(mCurrentPosition);
                    getGSYVideoManager().start();
                    setStateAndUi(CURRENT_STATE_PLAYING);
                    // Audio focus is requested as a transient gain, and only when the player is
                    // not set to release on losing focus.
                    if (null != mAudioManager && !mReleaseWhenLossAudio) {
                        mAudioManager.requestAudioFocus(onAudioFocusChangeListener,
                                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    }
                    // The saved position is cleared once it has been used for the seek.
                    mCurrentPosition = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        danmakuUtils.danmakuOnResume();
    }

    @Override
    protected void clickStartIcon() {
        // The base call toggles play and pause first; the danmaku layer then follows the resulting
        // state, and any other state leaves it untouched.
        super.clickStartIcon();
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
        danmakuUtils.releaseDanmaku();
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The base creates the fullscreen player, and the danmaku view is moved from this instance
        // into it; resolveNormalVideoShow moves it back on exit. The cast assumes the fullscreen
        // player is a ConsultDetailVideo.
        GSYBaseVideoPlayer player = super.startWindowFullscreen(context, actionBar, statusBar);
        if (player != null) {
            ConsultDetailVideo video = (ConsultDetailVideo) player;
            danmakuUtils.changeDanmakuViewParent(ConsultDetailVideo.this, video);
        }
        return player;
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        if (gsyVideoPlayer != null) {
            ConsultDetailVideo video = (ConsultDetailVideo) gsyVideoPlayer;
            danmakuUtils.changeDanmakuViewParent(video, ConsultDetailVideo.this);
        }
    }

    /**
     * Keeps the switch flag, the danmaku layer, the icon's selected state and the send button in
     * step; the button is GONE while danmaku is off, whatever canComment says.
     */
    private void updateDanmakuSwitch(boolean isShow) {
        isShowDanmaku = isShow;
        if (danmakuUtils != null) danmakuUtils.showDanmaku(isShowDanmaku);
        if (ivDanmaku != null) ivDanmaku.setSelected(isShowDanmaku);
        if (tvSendDanmaku != null)
            tvSendDanmaku.setVisibility(isShowDanmaku ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void resolveFullVideoShow(Context context, GSYBaseVideoPlayer gsyVideoPlayer, FrameLayout frameLayout) {
        super.resolveFullVideoShow(context, gsyVideoPlayer, frameLayout);
        // Turns off both rotation with the system setting and automatic view rotation for the
        // fullscreen player.
        gsyVideoPlayer.setRotateWithSystem(false);
        gsyVideoPlayer.setRotateViewAuto(false);
    }

    @Override
    public void onAutoCompletion() {
        // Completion is handled here without calling the base: the state becomes auto-complete,
        // the progress bars are set to 100 and the current-time label is given the total-time
        // text.
        mCurrentState = CURRENT_STATE_AUTO_COMPLETE;
        cancelProgressTimer();
        if (mProgressBar != null)
            mProgressBar.setProgress(100);
        if (mCurrentTimeTextView != null && mTotalTimeTextView != null)
            mCurrentTimeTextView.setText(mTotalTimeTextView.getText());
        if (mBottomProgressBar != null) mBottomProgressBar.setProgress(100);
        resolveUIState(mCurrentState);
        if (mGsyStateUiListener != null) {
            mGsyStateUiListener.onStateChanged(mCurrentState);
        }
        if (!mIfCurrentIsFullscreen) {
            // Only the normal instance clears the manager's last listener.
            getGSYVideoManager().setLastListener(null);
        }
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        // Keep-screen-on is cleared only when the context is an Activity; any failure is logged
        // and ignored.
        if (mContext instanceof Activity) {
            try {
                ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        releaseNetWorkState();
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        showError();
    }

    public void showError() {
        // An error pauses the danmaku layer; networkConnected resumes it.
        danmakuUtils.danmakuOnPause();
    }

    public void networkConnected() {
        // Recovery runs only from the error state: playback restarts from the position read now,
        // and the danmaku resumes.
        if (getCurrentState() == CURRENT_STATE_ERROR) {
            long pos = getCurrentPositionWhenPlaying();
            Log.d("networkConnected", "networkConnected    " + pos);
            setSeekOnStart(pos);
            startPlayLogic();
            danmakuUtils.danmakuOnResume();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        //seek之后直接播放
        if (mCurrentState != CURRENT_STATE_PAUSE) {
            // Whatever state the base leaves, only pause is kept; every other state is set to
            // playing.
            mCurrentState = CURRENT_STATE_PLAYING;
        }
    }
}
