package com.milelio.xapp.live.bean;

// 预约
public class SubscribeBean {
    /**
     * activity_id is an int, while both subscribe event classes carry a long activityId.
     */
    public long started;
    public int subscribe_id;// id
    public int user_id;// 预约人uid
    public String name;
    public int activity_id;// 活动id
    public boolean subscribed;// 是否已预约
}
