/*
 * Holds an article or long-video item as plain fields with getters and setters: identity (id,
 * object_id, object_type), layout (show_type), text (title, content, desc), media (url, img_url,
 * images, video_url, video_id, duration), author (user), counters and the reader's own flags. Only
 * canComment derives a value. Every other method returns or stores a field as it is, so setters
 * neither validate input nor keep related fields in step.
 */
package com.milelio.xapp.post.network.bean;

import com.raldenex.user.User;

/** An article or a long video with the reader's like/oppose/collect flags. */
public class PostArticleBean {
    private long id;
    private long object_id;
    private int object_type;
    private int show_type;
    private String title;
    private String content;
    private String url;
    private String img_url;
    private String images;
    private int view_num;
    private long created;
    private long duration;
    private String desc;
    private String video_url;
    private long video_id;
    /**
     * Null until it is set; getUser returns the stored reference unchanged.
     */
    private User user;
    /**
     * The three reader flags are independent booleans. Setting is_liked leaves is_unliked as it
     * was, and nothing here stops both from being true.
     */
    private boolean is_liked;
    private boolean is_unliked;
    private boolean is_collected;
    /**
     * setIs_liked does not touch this count, so a like toggle that should change it needs its own
     * setLike_num call.
     */
    private int like_num;
    /**
     * Kept as the raw int; canComment reads it as a flag.
     */
    private int can_comment;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getObject_id() {
        return object_id;
    }

    public void setObject_id(long object_id) {
        this.object_id = object_id;
    }

    public int getObject_type() {
        return object_type;
    }

    public void setObject_type(int object_type) {
        this.object_type = object_type;
    }

    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public int getView_num() {
        return view_num;
    }

    public void setView_num(int view_num) {
        this.view_num = view_num;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public long getVideo_id() {
        return video_id;
    }

    public void setVideo_id(long video_id) {
        this.video_id = video_id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isIs_liked() {
        return is_liked;
    }

    public void setIs_liked(boolean is_liked) {
        this.is_liked = is_liked;
    }

    public boolean isIs_unliked() {
        return is_unliked;
    }

    public void setIs_unliked(boolean is_unliked) {
        this.is_unliked = is_unliked;
    }

    public boolean isIs_collected() {
        return is_collected;
    }

    public void setIs_collected(boolean is_collected) {
        this.is_collected = is_collected;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getCan_comment() {
        return can_comment;
    }

    public void setCan_comment(int can_comment) {
        this.can_comment = can_comment;
    }

    /**
     * True only for exactly 1, so 0, 2 or -1 all give false. An unset field stays 0, which means
     * commenting is off by default.
     */
    public boolean canComment() {
        return can_comment == 1;
    }

}
