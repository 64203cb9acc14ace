package com.milelio.xapp.post.custom;

import android.content.Context;

import cn.jzvd.JzvdStd;

/**
 * The full-page player of the short-video pages: no top or bottom bar (the page's own controls sit
 * over it), and the video starts again when it ends.
 */
public class JzvdStdTikTok extends JzvdStd {

    public JzvdStdTikTok(Context context) {
        super(context);
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int posterImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(GONE, GONE, startBtn, loadingPro, posterImg, GONE, retryLayout);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        startVideo();
    }
}
