/*
 * Plays the notice's preview video in a GSY player and handles its fullscreen, back, share and
 * casting buttons. The host activity passes in the event through setData. Playback starts only
 * once both that event and the bound views are present. isCanFinish lets the host's back handling
 * leave fullscreen first. Pause and resume follow the fragment lifecycle, and a video the user had
 * paused stays paused.
 */
package com.milelio.xapp.live.ui.livenotice;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.milelio.component.casttotv.projection.ProjectionDetailActivity;
import com.milelio.xapp.live.R;
import com.milelio.xapp.live.home.video.LiveDetailVideo;
import com.milelio.xapp.live.network.response.LiveActivity;
import com.milelio.xapp.live.ui.livenotice.inter.IBackPressHandler;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.raldenex.base.activity.XFragment;
import com.raldenex.share.ShareConfig;
import com.raldenex.share.TranslucentShareActivity;
import com.raldenex.utils.ToastUtils;

public class LiveNoticeVideoFragment extends XFragment {
    private OrientationUtils orientationUtils;

    private LiveActivity activityBean;
    private NoticeVideo videoPlayer;
    /**
     * Kept from onActivityCreated for leaving window fullscreen and for configuration changes.
     */
    private Activity activity;
    /**
     * True when the player was already paused at the last onPause, so onResume leaves it paused.
     */
    private boolean isPauseByUser = false;
    private IBackPressHandler backPressHandler;

    public void setBackPressHandler(IBackPressHandler backPressHandler) {
        this.backPressHandler = backPressHandler;
    }

    @Override
    public Object getContentView() {
        return R.layout.live_notice_video;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = getActivity();
    }

    @Override
    public void bindViews() {
        videoPlayer = mRootView.findViewById(R.id.video);
        videoPlayer.setDismissControlTime(5000);
        orientationUtils = new OrientationUtils(getActivity(), videoPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);
        // Rotation that follows the system setting is also off, so the screen turns only through
        // the fullscreen button.
        orientationUtils.setRotateWithSystem(false);
        videoPlayer.setShowFullAnimation(false);
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                videoPlayer.startWindowFullscreen(getContext(), true, true);
            }
        });
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes to the host, whose onBackPressed calls isCanFinish, so this button
                // leaves fullscreen before it closes the page.
                if (backPressHandler != null) {
                    backPressHandler.doBackPressed();
                }
            }
        });
        videoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                // Leaving fullscreen turns the screen back to portrait.
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                ToastUtils.show("视频播放异常");
            }

        });
        videoPlayer.setVideoClickListener(new LiveDetailVideo.VideoClickListener() {
            @Override
            public void clickZan() {
            }

            @Override
            public void clickShare() {
                if (activityBean != null && mContext instanceof Activity) {
                    // The shared link is ShareConfig.LIVE_URL followed by the event id; nothing is
                    // shared before setData.
                    TranslucentShareActivity.share(mContext, activityBean.cover_url, ShareConfig.LIVE_URL + activityBean.activity_id, activityBean.name, "点击查看更多");
                }
            }

            @Override
            public void clickProjection() {
                if (mContext instanceof Activity && activityBean != null) {
                    // Casting passes the URL the player is set up with and the event name.
                    ProjectionDetailActivity.toProjectionActivity(LiveNoticeVideoFragment.this, videoPlayer.getUrl(), activityBean.name);
                }
            }

            @Override
            public void showDanmakuInput() {
            }

            @Override
            public void nextDanmaku(boolean next) {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The state has to be read before onVideoPause changes it.
        isPauseByUser = videoPlayer.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PAUSE;
        videoPlayer.onVideoPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isPauseByUser) {
            videoPlayer.onVideoResume();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        videoPlayer.release();
    }

    /**
     * The fullscreen flag is read first because the calls that follow restore portrait and leave
     * window fullscreen. Returns false, consuming the press, when backFromWindowFull reports that
     * it left window fullscreen or the player was fullscreen. It returns true only for a
     * normal-size player.
     */
    public boolean isCanFinish() {
        boolean isIfCurrentIsFullscreen = videoPlayer.getCurrentPlayer().isIfCurrentIsFullscreen();
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(activity)) {
            return false;
        }
        if (isIfCurrentIsFullscreen) {
            return false;
        }
        return true;
    }

    @Override
    public void handleData() {
        // Called both by the base lifecycle and by setData. Whichever call comes last finds both
        // the event and the prepared views and starts playback; the earlier one does nothing. Each
        // start resets the position to 0 and plays the first video URL, starting 200 ms after
        // setUp.
        if (activityBean != null && isPrepared) {
            videoPlayer.setPlayPosition(0);
            videoPlayer.setPlayTag("preview");
            videoPlayer.loadCoverImage(activityBean.cover_url);
            videoPlayer.setUp(activityBean.getVideoUrl(0), false, "");
            videoPlayer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoPlayer.startPlayLogic();
                }
            }, 200);
        }
    }

    public void setData(LiveActivity activityBean) {
        this.activityBean = activityBean;
        handleData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // While the share screen is showing, the rotation is not passed to the player. The
        // helper's own rotation is switched off again afterwards in both cases.
        if (!TranslucentShareActivity.showing) {
            videoPlayer.onConfigurationChanged(activity, newConfig, orientationUtils, true, true);
        }
        orientationUtils.setEnable(false);
    }
}
