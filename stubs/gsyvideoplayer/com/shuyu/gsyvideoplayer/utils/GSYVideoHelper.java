// Stand-in for GSYVideoPlayer: moves one shared player into the list row whose position and tag are current, and starts it with the builder's options.
package com.shuyu.gsyvideoplayer.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoHelper {

    private final StandardGSYVideoPlayer player;
    private GSYVideoHelperBuilder builder;
    private int playPosition = -1;
    private String playTag = "NULL";
    private ViewGroup container;
    private View playButton;

    public GSYVideoHelper(Context context, StandardGSYVideoPlayer player) {
        // The context argument is ignored in this stub, unlike the library's helper, which keeps
        // it.
        this.player = player;
    }

    public void setGsyVideoOptionBuilder(GSYVideoHelperBuilder builder) {
        this.builder = builder;
    }

    public GSYVideoHelperBuilder getGsyVideoOptionBuilder() {
        return builder;
    }

    public void setPlayPositionAndTag(int playPosition, String playTag) {
        this.playPosition = playPosition;
        this.playTag = playTag;
    }

    /** Fills the row's container: the player when the row is the current one, else the cover view. */
    public void addVideoPlayer(int position, View imgView, String tag, ViewGroup container, View playBtn) {
        container.removeAllViews();
        if (position == playPosition && tag != null && tag.equals(playTag)) {
            detach(player);
            container.addView(player, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.container = container;
            this.playButton = playBtn;
            if (playBtn != null) {
                playBtn.setVisibility(View.INVISIBLE);
            }
        } else {
            if (imgView != null) {
                detach(imgView);
                container.addView(imgView);
            }
            if (playBtn != null) {
                playBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Applies the builder to the player and starts it in the current row. */
    public void startPlay() {
        if (builder != null) {
            builder.build(player);
        }
        player.setPlayPosition(playPosition);
        player.setPlayTag(playTag);
        if (container != null && player.getParent() != container) {
            detach(player);
            container.addView(player, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (playButton != null) {
            playButton.setVisibility(View.INVISIBLE);
        }
        player.startPlayLogic();
    }

    public StandardGSYVideoPlayer getGsyVideoPlayer() {
        return player;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public String getPlayTAG() {
        return playTag;
    }

    /** Options for the shared player; each setter returns the builder. */
    public static class GSYVideoHelperBuilder {
        private String url;
        private String videoTitle = "";
        private boolean needLockFull;
        private boolean cacheWithPlay;
        private boolean rotateViewAuto = true;
        private boolean soundTouch;
        private boolean rotateWithSystem = true;
        private boolean autoFullWithSize;
        private boolean showFullAnimation = true;
        private boolean lockLand;
        private VideoAllCallBack videoAllCallBack;

        public GSYVideoHelperBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public String getUrl() {
            return url;
        }

        public GSYVideoHelperBuilder setVideoTitle(String videoTitle) {
            this.videoTitle = videoTitle;
            return this;
        }

        /** The full-screen copy hides no bars here; the setting is accepted for the chain. */
        public GSYVideoHelperBuilder setHideActionBar(boolean hideActionBar) {
            return this;
        }

        public GSYVideoHelperBuilder setHideStatusBar(boolean hideStatusBar) {
            return this;
        }

        public GSYVideoHelperBuilder setNeedLockFull(boolean needLockFull) {
            this.needLockFull = needLockFull;
            return this;
        }

        public GSYVideoHelperBuilder setCacheWithPlay(boolean cacheWithPlay) {
            this.cacheWithPlay = cacheWithPlay;
            return this;
        }

        public GSYVideoHelperBuilder setRotateViewAuto(boolean rotateViewAuto) {
            this.rotateViewAuto = rotateViewAuto;
            return this;
        }

        public GSYVideoHelperBuilder setSoundTouch(boolean soundTouch) {
            this.soundTouch = soundTouch;
            return this;
        }

        public GSYVideoHelperBuilder setRotateWithSystem(boolean rotateWithSystem) {
            this.rotateWithSystem = rotateWithSystem;
            return this;
        }

        public GSYVideoHelperBuilder setAutoFullWithSize(boolean autoFullWithSize) {
            this.autoFullWithSize = autoFullWithSize;
            return this;
        }

        public GSYVideoHelperBuilder setShowFullAnimation(boolean showFullAnimation) {
            this.showFullAnimation = showFullAnimation;
            return this;
        }

        public GSYVideoHelperBuilder setLockLand(boolean lockLand) {
            this.lockLand = lockLand;
            return this;
        }

        public GSYVideoHelperBuilder setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
            this.videoAllCallBack = videoAllCallBack;
            return this;
        }

        public VideoAllCallBack getVideoAllCallBack() {
            return videoAllCallBack;
        }

        public void build(StandardGSYVideoPlayer player) {
            player.setUp(url, cacheWithPlay, videoTitle);
            player.setSpeed(player.getSpeed(), soundTouch);
            player.setRotateViewAuto(rotateViewAuto);
            player.setRotateWithSystem(rotateWithSystem);
            player.setShowFullAnimation(showFullAnimation);
            player.setLockLand(lockLand);
            player.setNeedLockFull(needLockFull);
            player.setAutoFullWithSize(autoFullWithSize);
            if (videoAllCallBack != null) {
                player.setVideoAllCallBack(videoAllCallBack);
            }
        }
    }
}
