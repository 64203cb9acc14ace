/*
 * Callbacks for each playback state: normal, preparing, playing, error and pause.
 */
package com.milelio.xapp.post.video.intfer;

public interface OnVideoStateListener {
    void onStateNormal();

    void onStatePreparing();

    void onStatePlaying();

    void onStateError();

    void onStatePause();
}
