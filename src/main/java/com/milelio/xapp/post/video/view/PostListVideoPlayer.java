/*
 * JzvdStd player trimmed for inline list playback. The stock top and bottom bars and the bottom
 * progress bar stay hidden, and a mute button with a remaining-time label appears once playback
 * reports progress. Sound follows btn_mute's selected state, where selected means sound on.
 * Playback starts muted outside fullscreen and is muted again whenever the screen returns to
 * normal. Taps on the video surface are also reported to an optional ClickUi before the base
 * player handles them.
 */
package com.milelio.xapp.post.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZUtils;
import cn.jzvd.JzvdStd;

import com.milelio.xapp.post.R;

public class PostListVideoPlayer extends JzvdStd {

    private ImageView btn_mute;
    private TextView tvPlayTime;

    public PostListVideoPlayer(Context context) {
        super(context);
    }

    public PostListVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ClickUi clickUi;

    public void setClickUi(ClickUi clickUi) {
        this.clickUi = clickUi;
    }

    @Override
    public int getLayoutId() {
        // The layout must provide btn_mute and video_play_time, which init looks up after the base
        // player's own views.
        return R.layout.post_list_video_player;
    }


    @Override
    public void init(Context context) {
        super.init(context);
        btn_mute = findViewById(R.id.btn_mute);
        tvPlayTime = findViewById(R.id.video_play_time);
        bottomContainer.setVisibility(GONE);
        topContainer.setVisibility(GONE);
        bottomProgressBar.setVisibility(GONE);
        posterImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        startButton.setImageResource(R.drawable.ic_play);
        btn_mute.setVisibility(GONE);
        tvPlayTime.setVisibility(GONE);


        // Toggling the selection flips the sound: selected sets full volume, unselected sets zero.
        btn_mute.setOnClickListener(view -> {
            btn_mute.setSelected(!btn_mute.isSelected());
            setSoundOn(btn_mute.isSelected());
        });


    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        btn_mute.setSelected(false);
        bottomContainer.setVisibility(GONE);
        topContainer.setVisibility(GONE);
    }


    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        // The mute button and time label stay hidden until the first progress update, so they do
        // not show before playback starts.
        if (btn_mute.getVisibility() == GONE) {
            btn_mute.setVisibility(VISIBLE);
            tvPlayTime.setVisibility(VISIBLE);
        }
        // Shows time left, not time played: a duration of 60000 ms at position 15000 ms shows
        // 45000 ms, formatted by JZUtils.stringForTime.
        tvPlayTime.setText(JZUtils.stringForTime(duration - position));
    }

    public void setPlayTime(long position) {
        // Unlike onProgress, this writes the given value unchanged, so the caller chooses whether
        // it is elapsed or remaining time.
        tvPlayTime.setText(JZUtils.stringForTime(position));
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int posterImg, int bottomPro, int retryLayout) {
        // Ignores the requested top, bottom and bottom-progress visibilities so the base player
        // cannot bring those bars back.
        topContainer.setVisibility(INVISIBLE);
        bottomContainer.setVisibility(INVISIBLE);
        startButton.setVisibility(startBtn);
        loadingProgressBar.setVisibility(loadingPro);
        posterImageView.setVisibility(posterImg);
        bottomProgressBar.setVisibility(GONE);
        mRetryLayout.setVisibility(retryLayout);
    }

    @Override
    public void dissmissControlView() {
        // Acts only while media is in use; in the normal, error and completed states the controls
        // are left as they are.
        if (state != STATE_NORMAL
                && state != STATE_ERROR
                && state != STATE_AUTO_COMPLETE) {
            post(() -> {
                bottomContainer.setVisibility(INVISIBLE);
                topContainer.setVisibility(INVISIBLE);
                startButton.setVisibility(INVISIBLE);
                if (clarityPopWindow != null) {
                    clarityPopWindow.dismiss();
                }
                if (screen != SCREEN_TINY) {
                    bottomProgressBar.setVisibility(GONE);
                }
            });
        }
    }


    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
        Log.i("JZVD", "click blank");
        bottomContainer.setVisibility(View.GONE);
        topContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == cn.jzvd.R.id.surface_container) {
            if (clickUi != null) {
                clickUi.onClickUiToggle();
            }

        }
        super.onClick(view);
    }

    @Override
    public void updateStartImage() {
        // The replay label is always hidden. The start button is GONE while playing or completed,
        // INVISIBLE on error so it keeps its space, and left unchanged in other states.
        if (state == STATE_PLAYING) {

            startButton.setVisibility(View.GONE);
            replayTextView.setVisibility(View.GONE);
        } else if (state == STATE_ERROR) {

            startButton.setVisibility(View.INVISIBLE);
            replayTextView.setVisibility(View.GONE);
        } else if (state == STATE_AUTO_COMPLETE) {

            startButton.setVisibility(View.GONE);
            replayTextView.setVisibility(View.GONE);
        } else {

            replayTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // Sound is on only in fullscreen; otherwise playback starts muted and the mute button is
        // cleared to match.
        if (screen == SCREEN_FULLSCREEN) {
            mediaInterface.setVolume(1f, 1f);
        } else {
            btn_mute.setSelected(false);
            mediaInterface.setVolume(0f, 0f);
        }
    }


    @Override
    public void onStateNormal() {
        super.onStateNormal();

    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        // When no mediaInterface exists yet, both the mute and the button reset are skipped.
        if (mediaInterface != null) {
            btn_mute.setSelected(false);
            mediaInterface.setVolume(0f, 0f);
        }
    }

    public void setSoundOn(boolean soundOn) {
        if (soundOn) {
            if (mediaInterface != null) {
                mediaInterface.setVolume(1f, 1f);
            }
        } else {
            if (mediaInterface != null) {
                mediaInterface.setVolume(0f, 0f);
            }
        }
    }

    public interface ClickUi {
        void onClickUiToggle();
    }
}
