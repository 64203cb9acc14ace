/*
 * Public-field data holder for one stream of an activity: playback URLs in several formats,
 * recording settings, sort order, status and timestamps, with no behavior.
 */
package com.milelio.xapp.post.video.bean;

public class StreamsBean {

    public int stream_id;
    public int activity_id;
    public int member_id;
    public String name;
    public String rtmp_url;
    public String hls_url;
    public String hdl_url;
    public String replace_playback_url;
    public String cover_url;
    public String record_url;
    public boolean disable_record;
    public int status;
    public int sort;
    public long start_time;
    public long end_time;
    public long created;
    public long updated;
    public String iframe_url;
}
