/*
 * Callbacks for projection, share, opening danmaku input and requesting the next batch.
 */
package com.milelio.xapp.post.video;

public interface IVideoClickListener {
    void clickProjection();

    void clickShare();

    void showDanmakuInput();

    void nextDanmaku(boolean delay);
}
