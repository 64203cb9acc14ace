/*
 * One subscription from live/subscribe/list. The row holder shows started and name, reads activity
 * for the status and cover, and uses activity_id to unsubscribe.
 */
package com.zenrirel.android.ui.personalcenter.bean;

import com.milelio.xapp.live.network.response.LiveActivity;

public class SubscriptionDetail {
    public long subscribe_id;
    public boolean subscribed;
    public long user_id;
    public long activity_id;
    public long created;
    public long started;
    public String name;
    public String cover_url;
    public LiveActivity activity;
    public long start_time;
    public long end_time;
}
