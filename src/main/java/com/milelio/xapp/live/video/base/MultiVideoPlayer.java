/*
 * A GSY standard player that can play alongside other players: each instance looks up its own
 * manager in MultiVideoManager by a key built from play position and play tag, and sends release,
 * return from full screen and mute state through that manager. It keeps a cover image URL that is
 * copied onto full-screen and cloned players, shows the thumbnail only before playback, and lets
 * callers attach an existing surface by hand through setSurfaceToPlay or its delayed form.
 */
package com.milelio.xapp.live.video.base;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.milelio.xapp.live.R;
import com.milelio.xapp.live.home.video.SwitchVideo;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;
import com.raldenex.imageloader.ImageShow;

public class MultiVideoPlayer extends StandardGSYVideoPlayer {

    private static final String TAG = "MultiSampleVideo";

    private ImageView mCoverImage;

    private String mCoverOriginUrl;

    public MultiVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public MultiVideoPlayer(Context context) {
        super(context);
    }

    public MultiVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mReleaseWhenLossAudio = false;//多并发不会去掉掉自己的音频焦点
        mCoverImage = findViewById(R.id.thumbImage);
        // Runs after super.init so the layout views these methods look up already exist.
        initCoverImage();
        initMute();
    }


    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        // The manager is looked up by key on every call and given the application context, so it
        // does not keep this view's Activity context.
        MultiVideoManager.getCustomManager(getKey()).initContext(getContext().getApplicationContext());
        return MultiVideoManager.getCustomManager(getKey());
    }

    @Override
    protected boolean backFromFull(Context context) {
        return MultiVideoManager.backFromWindowFull(context, getKey());
    }

    @Override
    protected void releaseVideos() {
        // Releases this key's videos first and then removes the manager, so it is no longer kept
        // under this key.
        MultiVideoManager.releaseAllVideos(getKey());
        MultiVideoManager.removeManager(getKey());
    }

    @Override
    protected int getFullId() {
        return MultiVideoManager.FULLSCREEN_ID;
    }

    @Override
    protected int getSmallId() {
        return MultiVideoManager.SMALL_ID;
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_cover;
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar,
                                                    boolean statusBar) {
        MultiVideoPlayer videoPlayer = (MultiVideoPlayer) super.startWindowFullscreen
                (context, actionBar, statusBar);
        // The full-screen player is a separate instance, so the cover URL must be loaded onto it
        // explicitly.
        videoPlayer.loadCoverImage(mCoverOriginUrl);
        return videoPlayer;
    }

    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar,
                                             boolean statusBar) {
        MultiVideoPlayer videoPlayer = (MultiVideoPlayer) super.showSmallVideo(size,
                actionBar, statusBar);
        // Only the small-window copy loses its start button; this player keeps its own.
        videoPlayer.mStartButton.setVisibility(GONE);
        videoPlayer.mStartButton = null;
        return videoPlayer;
    }

    public String getKey() {
        // Position -22 is treated as never set, and an empty tag is also reported, but both cases
        // only log, and a key is still returned.
        if (mPlayPosition == -22) {
            Debuger.printfError(getClass().getSimpleName() +
                    " used getKey() ******* PlayPosition never set. ********");
        }

        if (TextUtils.isEmpty(mPlayTag)) {
            Debuger.printfError(getClass().getSimpleName() +
                    " used getKey() ******* PlayTag never set. ********");
        }
        // For example, position 3 and tag "feed" give "MultiSampleVideo3feed". Players with equal
        // position and tag share one manager, and so they share playback and mute state.
        return TAG + mPlayPosition + mPlayTag;
    }

    @Override
    protected void resolveFullVideoShow(Context context, final GSYBaseVideoPlayer gsyVideoPlayer,
                                        FrameLayout frameLayout) {
        super.resolveFullVideoShow(context, gsyVideoPlayer, frameLayout);
        // Turns off rotation that follows the system setting, and automatic rotation, for the
        // full-screen player only.
        gsyVideoPlayer.setRotateWithSystem(false);
        gsyVideoPlayer.setRotateViewAuto(false);
    }


    public String getUrl() {
        return mOriginUrl;
    }

    public void setUrl(String url) {
        // Sets both the original URL and the working URL; getUrl returns the original one, which
        // SwitchUtils compares before applying a saved state.
        mOriginUrl = url;
        mUrl = url;
    }

    /**
     * surface已经存在，需要手动触发显示
     */
    public void setSurfaceToPlay() {
        // Attaches the render view first, then makes this player the manager's listener so
        // callbacks reach it, restarts the progress timer and calls checkoutState.
        addTextureView();
        getGSYVideoManager().setListener(this);
        startProgressTimer();
        checkoutState();
    }

    /**
     * surface已经存在，延迟500毫秒后手动触发显示并开始播放
     */
    public void setSurfaceToPlayDelay() {
        // The texture is attached and playback starts only after 500 ms, while the listener and
        // the state check below run at once.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                addTextureView();
                getGSYVideoManager().start();
            }
        }, 500);
        getGSYVideoManager().setListener(this);
        checkoutState();
    }

    /**
     * 从已有的播放下获取状态
     */
    public MultiVideoPlayer saveState() {
        // Builds a detached player and copies this player's parameters, mute flag and cover URL
        // into it; SwitchUtils keeps it as the snapshot.
        MultiVideoPlayer player = new MultiVideoPlayer(getContext());
        cloneParams(this, player);

        return player;
    }

    /**
     * 从已有的播放下获取状态,保存当前已有的播放器状态给player
     */
    public void cloneState(MultiVideoPlayer player) {
        // The direction is the reverse of saveState: the given player is the source and this
        // player is the target.
        cloneParams(player, this);
    }

    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        // Mute and cover are copied only when both sides are this class; mute goes through the
        // target's keyed manager and updates its button.
        if (from instanceof MultiVideoPlayer && to instanceof MultiVideoPlayer) {
            MultiVideoPlayer sf = (MultiVideoPlayer) from;
            ((MultiVideoPlayer) to).mute(sf.isNeedMute());
            ((MultiVideoPlayer) to).loadCoverImage(sf.mCoverOriginUrl);
        }
    }

    /**
     * 设置封面view，播放前显示，播放器位置显示的时候隐藏
     *
     * @param url 封面的地址
     */
    public void loadCoverImage(String url) {
        // The URL is stored even when there is no image view, so cloning and full screen can apply
        // it again later.
        mCoverOriginUrl = url;
        if (mCoverImage != null) {
            ImageShow.displayItem(url, mCoverImage);
        }
    }


    protected void initCoverImage() {
        // The thumbnail is shown only when the state is -1, normal or error.
        if (mThumbImageViewLayout != null && (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // Hides the cover once a frame updates the surface; with INVISIBLE the layout keeps its
        // space.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        // Calls from the base class that would hide the thumbnail are dropped, so in this class
        // the cover is hidden only by the surface callbacks.
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        // For render types other than TEXTURE, the cover hides as soon as the surface exists; with
        // TEXTURE it waits for onSurfaceUpdated.
        if (GSYVideoType.getRenderType() != GSYVideoType.TEXTURE) {
            if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
                mThumbImageViewLayout.setVisibility(INVISIBLE);
            }
        }
    }
    /***************************************静音功能*****************************************/

    /**
     * 静音按钮
     */
    protected ImageView ivMute;

    /**
     * Notified after each mute-button tap with the new mute value.
     */
    private SwitchVideo.MuteListener muteListener;

    public void setMuteListener(SwitchVideo.MuteListener muteListener) {
        this.muteListener = muteListener;
    }

    private void initMute() {
        ivMute = findViewById(R.id.iv_mute);
        if (ivMute != null) {
            ivMute.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles against the manager's current flag rather than the button's selected
                    // state, then starts the control-view dismiss timer again.
                    if (isNeedMute()) {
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
    }

    public void mute(boolean flag) {
        // Mute is stored in the keyed manager, so players sharing a key share it; the button's
        // selected state follows it.
        setNeedMute(flag);
        if (ivMute != null) {
            ivMute.setSelected(flag);
        }
    }

    public ImageView getIvMute() {
        return ivMute;
    }

    /**
     * 设置静音按钮是否显示
     *
     * @param isShow 是否显示
     */
    public void showMute(boolean isShow) {
        if (ivMute != null) {
            ivMute.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public interface MuteListener {
        void mute(boolean needMute);
    }

    protected void setNeedMute(boolean needMute) {
        MultiVideoManager.getCustomManager(getKey()).setNeedMute(needMute);
    }

    protected boolean isNeedMute() {
        return MultiVideoManager.getCustomManager(getKey()).isNeedMute();
    }
}
