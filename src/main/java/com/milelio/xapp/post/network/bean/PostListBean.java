package com.milelio.xapp.post.network.bean;

/** A post in a list: its object, title, images ("\n"-separated urls), date and views. */
public class PostListBean {
    public long object_id;
    public int object_type;
    public String title;
    public String images;
    public long created;
    public int view_num;
    public int show_view_num;

    public long getObject_id() {
        return object_id;
    }

    public int getObject_type() {
        return object_type;
    }

    public String getTitle() {
        return title;
    }

    public String getImages() {
        return images;
    }

    public long getCreated() {
        return created;
    }

    public int getView_num() {
        return view_num;
    }

    public boolean showViewNum() {
        return show_view_num == 1;
    }
}
