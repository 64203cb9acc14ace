/*
 * Carries an activity id and a subscribed flag, like NoticeSubscribeEvent.
 */
package com.milelio.xapp.live.bean;

public class SubscribeEvent {
    public long activityId;
    public boolean subscribed;
}
