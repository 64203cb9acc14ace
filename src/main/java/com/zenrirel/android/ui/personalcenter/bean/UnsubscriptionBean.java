/*
 * Response of live/activity/unsubscribe. Its boxed Long fields mean each value can be null.
 */
package com.zenrirel.android.ui.personalcenter.bean;

public class UnsubscriptionBean {
    public Long activity_id;
    public Long subscribe_id;
    public Long created;
}
