package com.milelio.xapp.post.albumview.bean;

/** One photo of an album with its caption. */
public class AlbumInfo {
    private String image;
    private String desc;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }


}
