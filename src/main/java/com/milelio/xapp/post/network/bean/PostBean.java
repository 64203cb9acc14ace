/*
 * Holds only an id and a title with plain getters and setters; id stays 0 and title stays null
 * until they are set.
 */
package com.milelio.xapp.post.network.bean;

/** A post as post/get gives it. */
public class PostBean {
    private long id;
    private String title;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
