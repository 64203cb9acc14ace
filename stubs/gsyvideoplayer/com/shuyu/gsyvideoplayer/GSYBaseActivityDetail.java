// Stand-in for GSYVideoPlayer: an activity base for a detail page with one player; back leaves full screen first.
package com.shuyu.gsyvideoplayer;

import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public abstract class GSYBaseActivityDetail<T extends GSYBaseVideoPlayer> extends AppCompatActivity {

    protected OrientationUtils orientationUtils;

    public abstract T getGSYVideoPlayer();

    /** Whether the page follows the device's rotation. */
    public abstract boolean getDetailOrientationRotateAuto();

    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        T player = getGSYVideoPlayer();
        if (player != null && getDetailOrientationRotateAuto()) {
            player.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }
}
