/*
 * Pairs an integer type tag, whose named values are 0 to 3, with a generic payload; the
 * one-argument constructor leaves the payload null.
 */
package com.milelio.xapp.live.bean;

public class LiveNoticeBean<T> {
    public static final int TYPE_NOTICE_YUE1 = 0;
    public static final int TYPE_NOTICE_YUE2 = 1;
    public static final int TYPE_NOTICE_RECOMMEND_TITLE = 2;
    public static final int TYPE_NOTICE_RECOMMEND_ITEM = 3;
    public int type;
    public T obj;

    public LiveNoticeBean(int type) {
        this.type = type;
    }

    public LiveNoticeBean(int type, T obj) {
        this.type = type;
        this.obj = obj;
    }
}
