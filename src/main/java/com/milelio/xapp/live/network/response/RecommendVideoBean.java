/*
 * Flat model for a recommended video. Flags such as show_view_num and can_comment are ints, and
 * images is held as one String.
 */
package com.milelio.xapp.live.network.response;

/**
 * 推荐视频
 */

public class RecommendVideoBean {

    public int object_type;
    public int show_type;
    public int object_id; //  见object_type
    public String title;
    public String origin_url;
    public String video_url;
    public int duration; // 时长
    public int view_num; // 播放数
    public int show_view_num; // 是否显示播放数
    public int can_comment; // 是否能评论
    public int like_num; // 点赞数
    public long created; // 时间
    public String images; //图片url列表
    public int images_num;


}
