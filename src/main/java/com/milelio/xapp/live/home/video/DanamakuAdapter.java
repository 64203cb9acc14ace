package com.milelio.xapp.live.home.video;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.ui.widget.DanmakuView;

/** Cache proxy of the danmaku view: drops the drawables of danmaku that leave the screen. */
public class DanamakuAdapter extends BaseCacheStuffer.Proxy {

    public DanamakuAdapter(DanmakuView danmakuView) {
    }

    @Override
    public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
    }

    @Override
    public void releaseResource(BaseDanmaku danmaku) {
        if (danmaku.text instanceof android.text.Spanned) {
            danmaku.text = "";
        }
    }
}
