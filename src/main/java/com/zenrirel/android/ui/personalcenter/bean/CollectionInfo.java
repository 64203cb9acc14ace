/*
 * Details of a collected object. The view holder uses object_type, duration, created, title and
 * the newline-separated images string.
 */
package com.zenrirel.android.ui.personalcenter.bean;

public class CollectionInfo {

    public long id;
    public long object_id;
    public int object_type;
    public int can_comment;
    public int images_num;
    public String video_url;
    public String title;
    public long view_num;
    public long like_num;
    public int duration;
    public String images;
    public long created;
    public int show_type;

}
