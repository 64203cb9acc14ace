/*
 * Extends the GSY standard player with a mute toggle, a cover image that stays up until video
 * frames appear, and copying of playback state between player instances. Mute is a flag on the
 * shared GSYVideoManager singleton; on each toggle the icon's selected state and an optional
 * MuteListener are updated. The cover is never hidden through setViewShowState, only directly from
 * the surface callbacks, so the base class's show-state changes cannot remove it early. saveState
 * and cloneState copy parameters with cloneParams, and setSurfaceToPlay rebinds the manager to
 * this instance.
 */
package com.milelio.xapp.live.home.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import com.milelio.xapp.live.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.raldenex.imageloader.ImageShow;

public class SwitchVideo extends StandardGSYVideoPlayer {

    protected ImageView ivMute;
    protected ImageView mCoverImage;
    private String mCoverOriginUrl;
    private MuteListener muteListener;

    public SwitchVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SwitchVideo(Context context) {
        super(context);
    }

    public SwitchVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.switch_video;
    }

    @Override
    protected void init(Context context) {
        setDismissControlTime(5000);
        super.init(context);
        // Layouts without iv_mute leave ivMute null, and no toggle is wired.
        ivMute = findViewById(R.id.iv_mute);
        if (ivMute != null) {
            ivMute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle reads the manager's current flag rather than the icon and flips
                    // it. It then reports the new state to the listener and restarts the control
                    // auto-hide timer.
                    if (GSYVideoManager.instance().isNeedMute()) {
                        mute(false);
                        if (muteListener != null) {
                            muteListener.mute(false);
                        }
                    } else {
                        mute(true);
                        if (muteListener != null) {
                            muteListener.mute(true);
                        }
                    }
                    startDismissControlViewTimer();
                }
            });
        }
        //不显黑色的布
        mCoverImage = findViewById(R.id.thumbImage);
        // Shows the cover while nothing plays (state -1, normal or error), so the area is not
        // blank before the first frame.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1
                        || mCurrentState == CURRENT_STATE_NORMAL
                        || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
    }

    public void setMuteListener(MuteListener muteListener) {
        this.muteListener = muteListener;
    }

    public void mute(boolean isMute) {
        // The flag lives on the shared manager instance, so it applies to whatever the manager is
        // playing, not just this view.
        GSYVideoManager.instance().setNeedMute(isMute);
        ivMute.setSelected(isMute);
    }

    public ImageView getIvMute() {
        return ivMute;
    }

    public String getUrl() {
        return mOriginUrl;
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // The base logic runs first so that its gesture flags can be overridden below.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不给触摸快进，如果需要，屏蔽下方代码即可
        mChangePosition = false;

        //不给触摸音量，如果需要，屏蔽下方代码即可
        mChangeVolume = false;

        //不给触摸亮度，如果需要，屏蔽下方代码即可
        mBrightness = false;
    }

    /**
     * 把当前播放参数复制到一个新的播放器中
     */
    public SwitchVideo saveState() {
        // cloneParams takes the source, then the target, so this copies into the new player, while
        // cloneState copies from the given player into this one.
        SwitchVideo v = new SwitchVideo(getContext());
        cloneParams(this, v);
        return v;
    }

    public void cloneState(SwitchVideo video) {
        cloneParams(video, this);
    }

    public void setSwitchUrl(String url) {
        // Both the original URL and the playing URL are replaced; getUrl returns the original one.
        mOriginUrl = url;
        mUrl = url;
    }




    /**
     * 设置播放显示状态
     */
    public void setSurfaceToPlay() {
        // The texture view is attached before the manager's listener is pointed at this instance,
        // and checkoutState runs last.
        addTextureView();
        getGSYVideoManager().setListener(this);
        checkoutState();
    }

    public void refresh() {
        // Waits 500 ms before reattaching the surface and listener.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setSurfaceToPlay();
            }
        }, 500);

    }

    public void loadCoverImage(String originUrl) {
        mCoverOriginUrl = originUrl;
        if(mCoverImage != null) {
            ImageShow.displayItem(originUrl, mCoverImage);
        }
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        // The fullscreen player is cast to SwitchVideo, and its cover is reloaded from the saved
        // URL.
        SwitchVideo switchVideo = (SwitchVideo) gsyBaseVideoPlayer;
        if(mCoverOriginUrl != null) {
            switchVideo.loadCoverImage(mCoverOriginUrl);
        }
        return gsyBaseVideoPlayer;
    }
    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // Once the surface updates, the cover is hidden directly, bypassing setViewShowState.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        // Requests to hide the cover through the base class are ignored; requests to show it pass
        // through.
        if (view == mThumbImageViewLayout &&
                visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }

    /**
     * 非TextureView渲染时，surface可用后隐藏封面
     */
    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        if (GSYVideoType.getRenderType() != GSYVideoType.TEXTURE){
            if (mThumbImageViewLayout != null &&
                    mThumbImageViewLayout.getVisibility() == VISIBLE) {
                mThumbImageViewLayout.setVisibility(INVISIBLE);
            }
        }
    }

    public interface MuteListener {
        /**
         * Receives the new mute state after each icon click.
         */
        void mute(boolean isMute);
    }
}
