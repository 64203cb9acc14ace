/*
 * Holds an activity id, like id, like count and platform code.
 */
package com.milelio.xapp.live.bean;

public class StrongLikeBean {
    public long activity_id;
    public long like_id;
    public long like_num;
    public int platform;
}
