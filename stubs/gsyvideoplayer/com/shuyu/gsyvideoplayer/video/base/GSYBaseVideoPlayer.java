// Stand-in for GSYVideoPlayer: full-screen and small-window copies of a player, added over the activity's content, with the state carried across.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public abstract class GSYBaseVideoPlayer extends GSYVideoControlView {

    // Defaults are set in init, which runs from the super constructor before field initializers.
    protected boolean mRotateViewAuto;
    protected boolean mRotateWithSystem;
    protected boolean mShowFullAnimation;
    protected boolean mLockLand;
    protected boolean mNeedLockFull;
    protected boolean mAutoFullWithSize;
    protected boolean mHideActionBar;
    protected boolean mHideStatusBar;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        mRotateViewAuto = true;
        mRotateWithSystem = true;
        mShowFullAnimation = true;
        super.init(context);
    }

    private ViewGroup getContentView(Context context) {
        Activity activity = CommonUtil.scanForActivity(context);
        return activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
    }

    private GSYBaseVideoPlayer newCopy(Context context, boolean full) {
        try {
            return getClass().getConstructor(Context.class, Boolean.class).newInstance(context, full);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass().getName() + " needs a (Context, Boolean) constructor", e);
        }
    }

    /** Opens a full-screen copy of this player over the activity's content; the copy becomes the manager's player. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The two flags are only stored. The library hides the action bar and status bar on
        // entering full screen; nothing here hides them, and no enter animation runs whatever
        // mShowFullAnimation says.
        mHideActionBar = actionBar;
        mHideStatusBar = statusBar;
        ViewGroup content = getContentView(context);
        if (content == null) {
            return null;
        }
        View old = content.findViewById(getFullId());
        if (old != null && old.getParent() instanceof ViewGroup) {
            content.removeView((View) old.getParent());
        }
        GSYBaseVideoPlayer full = newCopy(CommonUtil.scanForActivity(context), true);
        full.setId(getFullId());
        full.setIfCurrentIsFullscreen(true);
        cloneParams(this, full);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Color.BLACK);
        frameLayout.addView(full, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(frameLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        resolveFullVideoShow(context, full, frameLayout);
        // The copy's full-screen and back buttons close it.
        if (full.mFullscreenButton != null) {
            full.mFullscreenButton.setOnClickListener(v -> clearFullscreenLayout());
        }
        if (full.mBackButton != null) {
            full.mBackButton.setOnClickListener(v -> clearFullscreenLayout());
        }
        getGSYVideoManager().setLastListener(this);
        getGSYVideoManager().setListener(full);
        full.setStateAndUi(full.mCurrentState);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mOriginUrl, mTitle, full);
        }
        return full;
    }

    protected void resolveFullVideoShow(Context context, GSYBaseVideoPlayer gsyVideoPlayer, FrameLayout frameLayout) {
        // Only makes the copy visible. The library also sets up orientation handling for the copy
        // here, but nothing here rotates the screen when full screen opens.
        gsyVideoPlayer.setVisibility(VISIBLE);
    }

    /** The manager calls this on the player that opened the full-screen copy, to close it. */
    @Override
    public void onBackFullscreen() {
        clearFullscreenLayout();
    }

    protected void clearFullscreenLayout() {
        ViewGroup content = getContentView(getContext());
        View full = content == null ? null : content.findViewById(getFullId());
        View oldF = full == null ? null : (View) full.getParent();
        resolveNormalVideoShow(oldF, content, full instanceof GSYVideoPlayer ? (GSYVideoPlayer) full : null);
    }

    /** Removes the full-screen copy and takes its state back into this player. */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (oldF != null && vp != null) {
            vp.removeView(oldF);
        }
        if (gsyVideoPlayer != null) {
            cloneParams(gsyVideoPlayer, this);
        }
        mIfCurrentIsFullscreen = false;
        getGSYVideoManager().setListener(this);
        getGSYVideoManager().setLastListener(null);
        setStateAndUi(mCurrentState);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, this);
        }
    }

    /** Opens a small floating copy at the bottom right of the activity's content. */
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        ViewGroup content = getContentView(getContext());
        if (content == null) {
            return null;
        }
        View old = content.findViewById(getSmallId());
        if (old != null) {
            content.removeView(old);
        }
        GSYBaseVideoPlayer small = newCopy(CommonUtil.scanForActivity(getContext()), false);
        small.setId(getSmallId());
        cloneParams(this, small);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size.x, size.y);
        lp.gravity = Gravity.BOTTOM | Gravity.END;
        content.addView(small, lp);
        getGSYVideoManager().setLastListener(this);
        getGSYVideoManager().setListener(small);
        small.setStateAndUi(small.mCurrentState);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterSmallWidget(mOriginUrl, mTitle, small);
        }
        return small;
    }

    public void hideSmallVideo() {
        ViewGroup content = getContentView(getContext());
        View small = content == null ? null : content.findViewById(getSmallId());
        if (small == null) {
            return;
        }
        content.removeView(small);
        if (small instanceof GSYBaseVideoPlayer) {
            cloneParams((GSYBaseVideoPlayer) small, this);
        }
        getGSYVideoManager().setListener(this);
        getGSYVideoManager().setLastListener(null);
        setStateAndUi(mCurrentState);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitSmallWidget(mOriginUrl, mTitle, this);
        }
    }

    /** Copies the playback state and settings from one player to another. */
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mOriginUrl = from.mOriginUrl;
        to.mUrl = from.mUrl;
        to.mTitle = from.mTitle;
        to.mCache = from.mCache;
        to.mSpeed = from.mSpeed;
        to.mSoundTouch = from.mSoundTouch;
        to.mCurrentState = from.mCurrentState;
        to.mCurrentPosition = from.mCurrentPosition;
        to.mSeekOnStart = from.mSeekOnStart;
        to.mPlayPosition = from.mPlayPosition;
        to.mPlayTag = from.mPlayTag;
        to.mReleaseWhenLossAudio = from.mReleaseWhenLossAudio;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mGsyStateUiListener = from.mGsyStateUiListener;
        to.mGSYVideoProgressListener = from.mGSYVideoProgressListener;
        to.mDismissControlTime = from.mDismissControlTime;
        to.mIsTouchWiget = from.mIsTouchWiget;
        to.mRotateViewAuto = from.mRotateViewAuto;
        to.mRotateWithSystem = from.mRotateWithSystem;
        to.mShowFullAnimation = from.mShowFullAnimation;
        to.mLockLand = from.mLockLand;
        to.mNeedLockFull = from.mNeedLockFull;
        to.mAutoFullWithSize = from.mAutoFullWithSize;
        if (to.mTitleTextView != null) {
            to.mTitleTextView.setText(to.mTitle);
        }
    }

    /** Landscape opens full screen; portrait closes it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!isIfCurrentIsFullscreen()) {
                startWindowFullscreen(activity, hideActionBar, hideStatusBar);
            }
        } else {
            if (isIfCurrentIsFullscreen() && !isVerticalFullByVideoSize()) {
                backFromFull(activity);
            }
            if (orientationUtils != null) {
                orientationUtils.setEnable(true);
            }
        }
    }

    protected boolean isVerticalFullByVideoSize() {
        // Always false in this stub, so a portrait configuration always leaves full screen. In the
        // library it is true for a portrait-shaped video when auto-full-with-size is on, which
        // keeps such a video in full screen.
        return false;
    }

    /** The full-screen copy while one is open, else this player. */
    public GSYVideoPlayer getCurrentPlayer() {
        GSYBaseVideoPlayer full = getFullWindowPlayer();
        if (full instanceof GSYVideoPlayer) {
            return (GSYVideoPlayer) full;
        }
        return (GSYVideoPlayer) this;
    }

    public GSYBaseVideoPlayer getFullWindowPlayer() {
        ViewGroup content = getContentView(getContext());
        View full = content == null ? null : content.findViewById(getFullId());
        return full instanceof GSYBaseVideoPlayer ? (GSYBaseVideoPlayer) full : null;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public boolean isRotateViewAuto() {
        return mRotateViewAuto;
    }

    public void setRotateWithSystem(boolean rotateWithSystem) {
        mRotateWithSystem = rotateWithSystem;
    }

    public boolean isRotateWithSystem() {
        return mRotateWithSystem;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }
}
