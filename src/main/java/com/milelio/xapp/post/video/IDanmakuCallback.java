/*
 * Receives DanmakuUtils' next-batch requests; delay says whether to wait first.
 */
package com.milelio.xapp.post.video;

public interface IDanmakuCallback {
    void nextDanmaku(boolean delay);
}
