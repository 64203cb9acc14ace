/*
 * Carries an activity id together with its subscribed flag.
 */
package com.milelio.xapp.live.bean;

public class NoticeSubscribeEvent {
    public long activityId;
    public boolean subscribed;
}
