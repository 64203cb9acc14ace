/*
 * Logs four playback events, with the video URL: start of preparing, prepared, play error and
 * completion; the extra arguments are ignored.
 */
package com.milelio.xapp.live.ui.livedetail;

import android.util.Log;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

public class MyGSYCallBack extends GSYSampleCallBack {
    private static final String TAG = "MyGSYCallBack";

    @Override
    public void onStartPrepared(String url, Object... objects) {
        Log.i(TAG, "onStartPrepared: " + url);
    }

    @Override
    public void onPrepared(String url, Object... objects) {
        Log.i(TAG, "onPrepared: " + url);
    }

    @Override
    public void onPlayError(String url, Object... objects) {
        Log.i(TAG, "onPlayError: " + url);
    }

    @Override
    public void onComplete(String url, Object... objects) {
        Log.i(TAG, "onComplete: " + url);
    }
}
