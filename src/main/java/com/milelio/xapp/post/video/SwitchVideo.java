/*
 * A GSY standard video player that adds a mute button, a cover image and a way to copy playback
 * state between player instances. The mute flag lives in the shared GSYVideoManager, so the button
 * reads and writes that global flag, and an optional listener hears about taps. The cover layout
 * is shown while the player is idle or in error. It is hidden only when a surface updates, or
 * becomes available under a non-zero render type, because setViewShowState ignores other requests
 * to hide it. saveState and cloneState move parameters through a detached instance, and
 * setSurfaceToPlay or refresh reattach rendering afterwards.
 */
package com.milelio.xapp.post.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import com.milelio.xapp.post.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.raldenex.imageloader.ImageShow;

public class SwitchVideo extends StandardGSYVideoPlayer {
    /**
     * Told of mute changes made by tapping the mute button only; calling mute() directly does not
     * notify it.
     */
    public interface MuteListener {
        void mute(boolean mute);
    }
    private MuteListener muteListener;
    public void setMuteListener(MuteListener muteListener) {
        this.muteListener = muteListener;
    }

    public SwitchVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SwitchVideo(Context context) {
        super(context);
    }

    public SwitchVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both are looked up by id in init and stay null if the layout lacks that view.
     */
    protected ImageView mCoverImage,ivMute;
    /**
     * Kept even when no cover view exists, so startWindowFullscreen can pass it on to the
     * fullscreen copy.
     */
    protected String mCoverOriginUrl;


    @Override
    public int getLayoutId() {
        return R.layout.switch_video_2;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        ivMute = findViewById(R.id.iv_mute);
        if (ivMute!=null){
            ivMute.setOnClickListener(v->{
                // The toggle reads the manager's global flag, not the button, so it follows
                // whatever any player sharing that manager last set.
                if (GSYVideoManager.instance().isNeedMute()){
                    mute(false);
                    if (muteListener!=null){muteListener.mute(false);}
                }else{
                    mute(true);
                    if (muteListener!=null){muteListener.mute(true);}
                }
                // Restarting the auto-hide timer keeps the control bar up for a full period after
                // the tap.
                startDismissControlViewTimer();
            });
        }

        mCoverImage = findViewById(R.id.thumbImage);

        // The cover is forced visible only when the current state is one of these three values.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1
                        || mCurrentState == CURRENT_STATE_NORMAL
                        || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
    }

    public void mute(boolean isMute){
        GSYVideoManager.instance().setNeedMute(isMute);
        ivMute.setSelected(isMute);
    }
    public void restartHideControlBar(){
        startDismissControlViewTimer();
    }
    @Override
    protected void touchDoubleUp() {
        //双击不暂停
    }


    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
    }


    /**
     * Returns a new unattached player holding this player's parameters; pass it to cloneState on
     * another player to restore them there.
     */
    public SwitchVideo saveState() {
        SwitchVideo sampleCoverVideo = new SwitchVideo(getContext());
        cloneParams(this, sampleCoverVideo);
        return sampleCoverVideo;
    }


    public void cloneState(SwitchVideo video) {
        cloneParams(video, this);
    }

    /**
     * 设置播放URL
     *
     */
    public void setSwitchUrl(String url) {
        // Only sets both URL fields; playback is neither started nor reset here.
        this.mOriginUrl = url;
        this.mUrl = url;
    }


    /**
     * 在需要的时候进行初始化
     *
     */
    public void setSurfaceToPlay() {

        // The texture view is added and this player registered as the manager's listener before
        // checkoutState syncs the UI to the current state.
        addTextureView();
        getGSYVideoManager().setListener(this);
        checkoutState();
    }


    /**
     * 刷新一下播放器
     */
    public void refresh() {
        // Runs setSurfaceToPlay on this view's handler after 500 ms rather than immediately.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setSurfaceToPlay();
            }
        }, 500);
    }


    /**
     * 加载封面
     *
     * @param url 封面地址
     */
    public void loadCoverImage(String url) {
        mCoverOriginUrl = url;
        if(mCoverImage!=null){
            ImageShow.displayItem(url,mCoverImage);
        }
    }


    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        // Hiding the cover through the base class's UI transitions is refused, so it stays up
        // until a surface callback hides it directly.
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        //全屏播放器沿用当前封面
        SwitchVideo switchVideo = (SwitchVideo) super.startWindowFullscreen(context, actionBar, statusBar);
        // The fullscreen player gets the cover URL from this instance, because it does not load
        // one itself.
        switchVideo.loadCoverImage(mCoverOriginUrl);
        return switchVideo;
    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        //保证播放错误后封面可见
        setViewShowState(mThumbImageViewLayout, VISIBLE);
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        // With render type 0 the cover stays until onSurfaceUpdated; with any other type it is
        // hidden as soon as the surface exists.
        if (0 != GSYVideoType.getRenderType()) {
            if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
                mThumbImageViewLayout.setVisibility(INVISIBLE);
            }
        }
    }
}
