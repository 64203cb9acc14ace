/*
 * Holds one micro video with its media, counters, tag and the reader's like flag, as plain fields
 * with getters and setters. Identity is the pair object_id and object_type: equals and hashCode
 * use only those two, so copies with different counts or flags still match. This lets a hash-based
 * collection find or replace a video after its counters change.
 */
package com.milelio.xapp.post.network.bean;

import java.io.Serializable;

/** A micro video. */
public class SmallVideoBean implements Serializable {
    private String images;
    private String title;
    private String video_url;
    private long object_id;
    private int object_type;
    private int like_num;
    private int comment_num;
    private int share_num;
    private int tag_id;
    private boolean is_liked;
    /**
     * Raw int; canComment treats only 1 as allowed.
     */
    private int can_comment;

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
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

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getShare_num() {
        return share_num;
    }

    public void setShare_num(int share_num) {
        this.share_num = share_num;
    }

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public boolean isIs_liked() {
        return is_liked;
    }

    public void setIs_liked(boolean is_liked) {
        this.is_liked = is_liked;
    }

    public int getCan_comment() {
        return can_comment;
    }

    public void setCan_comment(int can_comment) {
        this.can_comment = can_comment;
    }

    public SmallVideoBean() {
    }

    /**
     * Leaves comment_num, share_num, tag_id, is_liked and can_comment at their defaults, so a
     * video built here reports canComment false until setCan_comment(1) is called.
     */
    public SmallVideoBean(String images, String title, String video_url, long object_id, int object_type, int like_num) {
        this.images = images;
        this.title = title;
        this.video_url = video_url;
        this.object_id = object_id;
        this.object_type = object_type;
        this.like_num = like_num;
    }

    public boolean canComment() {
        return can_comment == 1;
    }

    /** The same video: same type and id. */
    @Override
    public boolean equals(Object o) {
        // Title, url and counters are ignored, so a bean whose like_num was updated still equals
        // its older copy.
        return o instanceof SmallVideoBean && ((SmallVideoBean) o).object_id == object_id
                && ((SmallVideoBean) o).object_type == object_type;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal beans get the same hash: for object_id 5
        // and object_type 2 it gives 5 × 31 + 2 = 157.
        return Long.hashCode(object_id) * 31 + object_type;
    }

}
