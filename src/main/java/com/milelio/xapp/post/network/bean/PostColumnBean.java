package com.milelio.xapp.post.network.bean;

import java.io.Serializable;

/** A column (tag) of a channel; recommend 1 shows it as a tab. */
public class PostColumnBean implements Serializable {
    private int id;
    private String name;
    private int recommend;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRecommend() {
        return recommend == 1;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    /** The same column: same id. */
    @Override
    public boolean equals(Object o) {
        return o instanceof PostColumnBean && ((PostColumnBean) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

}
