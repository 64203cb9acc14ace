/*
 * Lets DanmakuUtils request the next danmaku batch; delay is false only for the first request
 * after restart.
 */
package com.milelio.xapp.live.home.video;

public interface IDanmakuCallback {
    void nextDanmaku(boolean delay);
}
