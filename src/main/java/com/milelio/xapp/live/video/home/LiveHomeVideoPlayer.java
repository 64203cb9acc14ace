/*
 * Live home screen player that reuses the MultiVideoPlayer behaviour with its own layout, then
 * looks up one extra view from that layout during init and hands it to callers through a getter.
 */
package com.milelio.xapp.live.video.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.milelio.xapp.live.R;
import com.milelio.xapp.live.video.base.MultiVideoPlayer;

/**
 * 首页直播播放器
 */

public class LiveHomeVideoPlayer extends MultiVideoPlayer {

    private View lyToDetail;

    public LiveHomeVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public LiveHomeVideoPlayer(Context context) {
        super(context);
    }

    public LiveHomeVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_live_home;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // lyToDetail is assigned only here, so the getter returns whatever this lookup found in
        // the layout given by getLayoutId.
        lyToDetail = findViewById(R.id.ly_to_detail);
    }

    public View getLyToDetail() {
        return lyToDetail;
    }
}
