/*
 * Plain data holder for one live activity: its schedule, status flags, engagement counts and the
 * streams attached to it. Every field is public and the class has no logic of its own.
 */
package com.milelio.xapp.post.video.bean;

import java.util.List;

public class ActivityBean {

    public int activity_id;
    public int member_id;
    public String name;
    public String cover_url;
    public String banner_url;
    public String desc;
    public int status;
    public long start_time;
    public long end_time;
    public long created;
    public long updated;
    public String supplier;
    public List<StreamsBean> streams;
    public boolean with_notice;
    public boolean with_playback;
    public boolean disable_record;
    public int live_status;
    public boolean with_comment;
    public boolean is_subscribed;
    public int like_num;
    public int comment_num;
    public int view_num;
    public int user_id;
}
