/*
 * Wraps one list row as an integer type plus a generic payload. LiveTabAdapter returns type as the
 * view type and picks a view holder from these constants, 0 to 12, so each new constant needs a
 * matching branch there.
 */
package com.milelio.xapp.live.bean;

public class LiveTabBean<T> {

    public static final int TYPE_LIVE_BIG = 0;
    public static final int TYPE_LIVE_THREE = 1;
    public static final int TYPE_LIVE_NOTICE_TITLE = 2;
    public static final int TYPE_LIVE_NOTICE_ITEM = 3;
    public static final int TYPE_LIVE_NOTICE_SHRINK = 4;
    public static final int TYPE_LIVE_PLAYBACK_TITLE = 5;
    public static final int TYPE_LIVE_PLAYBACK_ITEM = 6;
    public static final int TYPE_LIVE_PLAYBACK_MORE = 7;
    public static final int TYPE_LIVE_SPACE = 8;
    public static final int TYPE_LIVE_GRAY = 9;
    public static final int TYPE_LIVE_MEASURE = 10;

    public static final int TYPE_LIVE_NEWS_TITLE = 11;
    public static final int TYPE_LIVE_NEWS_ITEM = 12;

    // 列表项的viewType
    public int type;
    /**
     * Row payload, left null by the one-argument constructor.
     */
    public T obj;

    public LiveTabBean(int type) {
        this.type = type;
    }

    public LiveTabBean(int type, T obj) {
        this.type = type;
        this.obj = obj;
    }
}
