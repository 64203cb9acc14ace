/*
 * Holds one feed row as plain fields with getters and setters. It covers both single posts and
 * rows built from a section, which use bannerList or videoList to carry several Banner entries.
 * Only showViewNum derives a value. PostZero, PostOne and PostTwo extend it without adding fields,
 * so only a row's class tells them apart.
 */
package com.milelio.xapp.post.network.bean;

import java.io.Serializable;
import java.util.List;

/** A feed row: a post, or a row made from a section (banners, micro videos, a topic). */
public class PostListBean implements Serializable {
    private long id;
    private int object_type;
    private long object_id;
    private int show_type;
    private String images;
    private String video_url;
    private String title;
    /**
     * Named created here, but Banner names its matching field create.
     */
    private long created;
    private int images_num;
    private int view_num;
    private int like_num;
    private String origin_url;
    /**
     * Null until set, like videoList. The getter returns the stored list itself, so changes made
     * through it show up in this row.
     */
    private List<Banner> bannerList;
    private List<Banner> videoList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getObject_type() {
        return object_type;
    }

    public void setObject_type(int object_type) {
        this.object_type = object_type;
    }

    public long getObject_id() {
        return object_id;
    }

    public void setObject_id(long object_id) {
        this.object_id = object_id;
    }

    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public int getImages_num() {
        return images_num;
    }

    public void setImages_num(int images_num) {
        this.images_num = images_num;
    }

    public int getView_num() {
        return view_num;
    }

    public void setView_num(int view_num) {
        this.view_num = view_num;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public String getOrigin_url() {
        return origin_url;
    }

    public void setOrigin_url(String origin_url) {
        this.origin_url = origin_url;
    }

    public List<Banner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<Banner> bannerList) {
        this.bannerList = bannerList;
    }

    public List<Banner> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<Banner> videoList) {
        this.videoList = videoList;
    }

    /** The view count is shown once there is one. */
    public boolean showViewNum() {
        // A count of 0 or below hides the view count, and 1 or more shows it.
        return view_num > 0;
    }

}
