/*
 * Holds an album's id, title and list of AlbumInfo photos as plain getter/setter pairs with no
 * checks, so images stays null until it is set.
 */
package com.milelio.xapp.post.albumview.bean;

import java.util.List;

/** A photo album. */
public class AlbumBean {
    private long id;
    private String title;
    private List<AlbumInfo> images;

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

    public List<AlbumInfo> getImages() {
        return images;
    }

    public void setImages(List<AlbumInfo> images) {
        this.images = images;
    }


}
