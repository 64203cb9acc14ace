/*
 * Extends MultiVideoPlayer with notice controls: a layout chosen by the fullscreen flag, share and
 * projection buttons that forward taps to a LiveDetailVideo.VideoClickListener, and a speed picker
 * drawn inside the player. init wires the buttons after the superclass has inflated the layout
 * returned by getLayoutId, so any of them may be absent from the current layout. When player
 * parameters are cloned to another NoticeVideo, cloneParams carries over the mute state and moves
 * the click listener to the target. onVideoResume is overridden so that only a paused player
 * restarts, and it requests transient audio focus.
 */
package com.milelio.xapp.live.ui.livenotice;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelio.xapp.live.R;
import com.milelio.xapp.live.home.video.LiveDetailVideo;
import com.milelio.xapp.live.video.base.MultiVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.raldenex.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeVideo extends MultiVideoPlayer {
    private static final String TAG = "NoticeVideo";

    /**
     * Receives share and projection taps. It is moved, not shared, when parameters are cloned to
     * another NoticeVideo.
     */
    protected LiveDetailVideo.VideoClickListener videoClickListener;

    private TextView tvSpeed;
    private ImageView ivShare;
    /**
     * Speed overlay. It is inflated on first use and after that only switched between visible and
     * gone.
     */
    private View speedDialog;
    private LinearLayout ly_speed;
    private ImageView ivProjection;
    /**
     * One entry per speed option, in display order, used to recolour the selection after a tap.
     */
    private List<TextView> speedTvs;

    public NoticeVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public NoticeVideo(Context context) {
        super(context);
    }

    public NoticeVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        // The fullscreen flag picks the landscape layout. init reads views from whichever layout
        // is used and tolerates views that are missing.
        if (mIfCurrentIsFullscreen) {
            return R.layout.notice_video_land;
        } else {
            return R.layout.notice_video;
        }
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        tvSpeed = findViewById(R.id.tv_speed);
        ivShare = findViewById(R.id.iv_share);
        ivProjection = findViewById(R.id.iv_projection);
        // Each view is null-checked because findViewById returns null when the current layout has
        // no view with that id.
        if (ivProjection != null) {
            ivProjection.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restarting the dismiss timer keeps the controls on screen for a full period
                    // after the tap.
                    startDismissControlViewTimer();
                    if (videoClickListener != null) {
                        videoClickListener.clickProjection();
                    }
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
    }

    public void setVideoClickListener(LiveDetailVideo.VideoClickListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        // Only hide requests for the start button are dropped in fullscreen. Other views, and
        // every call outside fullscreen, fall through to the base behaviour.
        if (mIfCurrentIsFullscreen && view == mStartButton) {
            //全屏时不隐藏开始按钮
            if (visibility != View.VISIBLE) {
                return;
            }
        }
        super.setViewShowState(view, visibility);
    }

    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        if (from instanceof NoticeVideo && to instanceof NoticeVideo) {
            NoticeVideo fromVideo = (NoticeVideo) from;
            NoticeVideo toVideo = (NoticeVideo) to;
            // The mute flag is copied explicitly, on top of what the base clone transfers.
            toVideo.mute(fromVideo.isNeedMute());
            toVideo.videoClickListener = fromVideo.videoClickListener;
            // Clearing the source's listener means only one player at a time forwards share and
            // projection taps.
            fromVideo.videoClickListener = null;

        }
    }

    private void showSpeedDialog() {
        // The overlay is built once. Later calls only make it visible again, so option colours
        // then reflect the last tap rather than being recomputed from getSpeed.
        if (speedDialog == null) {
            // Inflated with this player as parent so layout params resolve, then attached
            // explicitly with addView.
            speedDialog = LayoutInflater.from(getContext()).inflate(R.layout.dialog_live_speed, this, false);
            addView(speedDialog);
            // A tap on the overlay root hides it without changing the speed.
            speedDialog.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    speedDialog.setVisibility(GONE);
                }
            });
            ly_speed = speedDialog.findViewById(R.id.ly_speed);
            List<String> speeds = new ArrayList<>();
            speeds.add("2.0");
            speeds.add("1.5");
            speeds.add("1.25");
            speeds.add("1.0");
            speeds.add("0.75");
            speedTvs = new ArrayList<>();
            OnClickListener onClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the speed string, e.g. "1.25", which is parsed back into a
                    // float for setSpeedPlaying.
                    String speed = v.getTag().toString();
                    setSpeedPlaying(Float.parseFloat(speed), true);
                    // The tapped option turns red and all others turn white, then the overlay
                    // closes.
                    for (TextView textView : speedTvs) {
                        if (v == textView) {
                            textView.setTextColor(Color.RED);
                        } else {
                            textView.setTextColor(Color.WHITE);
                        }
                    }
                    speedDialog.setVisibility(GONE);
                }
            };
            // Weighted spacers go before, between and after the options, so five speeds give
            // eleven children with the free space shared equally among the six spacers.
            ly_speed.addView(getSpeedSpaceView());
            for (int i = 0; i < speeds.size(); i++) {
                TextView view = getSpeedTextView(speeds.get(i), onClickListener);
                speedTvs.add(view);
                ly_speed.addView(view);
                ly_speed.addView(getSpeedSpaceView());
            }
        } else {
            speedDialog.setVisibility(VISIBLE);
        }
    }

    private TextView getSpeedTextView(String speed, OnClickListener onClickListener) {
        TextView textView = new TextView(getContext());
        textView.setTag(speed);
        textView.setText(speed + "X");
        // Marks the option that matches the current speed. The 0.001 tolerance avoids exact float
        // equality, so a current speed of 1.25 highlights "1.25X".
        if (Math.abs(getSpeed() - Float.parseFloat(speed)) < 0.001) {
            textView.setTextColor(Color.RED);
        } else {
            textView.setTextColor(Color.WHITE);
        }
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        // 10sp is converted to pixels and applied as padding on all four sides.
        int px = DisplayUtils.sp2px(10);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setPadding(px, px, px, px);
        textView.setLayoutParams(layoutParams);
        textView.setOnClickListener(onClickListener);
        return textView;
    }

    private View getSpeedSpaceView() {
        View spaceView = new View(getContext());
        // A 1x1 size with weight 1 lets the spacer grow into its share of the free space along the
        // layout's orientation.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, 1);
        layoutParams.weight = 1;
        spaceView.setLayoutParams(layoutParams);
        return spaceView;
    }

    @Override
    public void onVideoResume(boolean seek) {
        // Cleared before any check, so it is reset even when the player is not paused.
        mPauseBeforePrepared = false;
        try {
            // Only a paused player is resumed.
            if (mCurrentState != CURRENT_STATE_PAUSE) {
                Log.i(TAG, "onVideoResume: " + mCurrentState + "," + mCurrentPosition);
                return;
            }
            // A negative saved position or a missing manager leaves the player paused and its
            // state unchanged.
            if (mCurrentPosition >= 0 && getGSYVideoManager() != null) {
                if (seek) {
                    // With seek false, playback continues from wherever the engine stopped.
                    getGSYVideoManager().seekTo(mCurrentPosition);
                }
                getGSYVideoManager().start();
                setStateAndUi(CURRENT_STATE_PLAYING);
                // Transient focus is requested only when an AudioManager exists and the player is
                // not set to release on focus loss.
                if ((mAudioManager != null) && (!mReleaseWhenLossAudio)) {
                    mAudioManager.requestAudioFocus(
                            onAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                    );
                }
                // The saved position is used once and then reset to 0.
                mCurrentPosition = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
