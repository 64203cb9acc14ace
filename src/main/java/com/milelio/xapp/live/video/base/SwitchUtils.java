/*
 * Carries one player's playback snapshot across a view switch. savePlayState copies a source
 * player into a static snapshot unless its state is -1 or error. clonePlayState applies the
 * snapshot to the target only when both exist, the URLs match and the snapshot's state is usable,
 * and clears it otherwise. The isUsed flag is set only by used and cleared by release, which also
 * drops the snapshot.
 */
package com.milelio.xapp.live.video.base;

import android.util.Log;

import com.raldenex.utils.StringUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

public class SwitchUtils {
    private static final String TAG = "SwitchUtils";
    private static MultiVideoPlayer sSwitchVideo;
    private static boolean isUsed;

    public static boolean isUsed() {
        return isUsed;
    }

    public static void used() {
        SwitchUtils.isUsed = true;
    }

    /**
     * 保存MultiVideoPlayer的状态
     *
     * @param sourceVideo 来源的MultiVideoPlayer
     */
    public static void savePlayState(MultiVideoPlayer sourceVideo) {
        if (sourceVideo == null) {
            return;
        }
        Log.i(TAG, "saveState: " + sourceVideo.getCurrentState());
        // A player in state -1 or error is not saved, so any earlier snapshot stays in place.
        if (isBreakDealState(sourceVideo)) {
            return;
        }
        sSwitchVideo = sourceVideo.saveState();
    }

    /**
     * 设置保存的播放状态给对应的MultiVideoPlayer
     *
     * @param toVideo 要显示的MultiVideoPlayer
     */
    public static void clonePlayState(MultiVideoPlayer toVideo) {
        if (isClonePlayStateWillBreak(toVideo)) return;
        toVideo.cloneState(sSwitchVideo);
    }

    /**
     * 是否会打断播放状态
     *
     * @param sourceVideo 状态的来源
     * @return true:会打断处理 false:正常处理
     */
    public static boolean isBreakDealState(MultiVideoPlayer sourceVideo) {
        int state = sourceVideo.getCurrentState();
        return state == -1 || state == GSYVideoView.CURRENT_STATE_ERROR;
    }

    /**
     * 设置播放器状态是否会打断播放状态
     *
     * @param toVideo 要设置的对象
     * @return true:会打断播放状态 false:正常处理
     */
    public static boolean isClonePlayStateWillBreak(MultiVideoPlayer toVideo) {
        // Each refusal clears the snapshot, so a failed clone cannot be tried again with the same
        // one.
        if (sSwitchVideo == null || toVideo == null) {
            sSwitchVideo = null;
            return true;
        }
        if (!StringUtils.equals(toVideo.getUrl(), sSwitchVideo.getUrl())) {
            sSwitchVideo = null;
            return true;
        }
        Log.i(TAG, "setState: " + sSwitchVideo.getCurrentState());
        if (isBreakDealState(sSwitchVideo)) {
            sSwitchVideo = null;
            return true;
        }
        return false;
    }

    public static void release() {
        sSwitchVideo = null;
        SwitchUtils.isUsed = false;
    }
}
