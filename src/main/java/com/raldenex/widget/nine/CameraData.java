package com.raldenex.widget.nine;

/** One cell of the picture grid: type 1 the add tile, 2 an image, 3 a video; url is a local path or, once uploaded, a remote URL. */
public class CameraData {
    private int type;
    private String url;

    /** The add tile. */
    public CameraData() {
        this.type = 1;
    }

    /** An image at url. */
    public CameraData(String url) {
        this.type = 2;
        this.url = url;
    }

    public CameraData setType(int type) {
        this.type = type;
        return this;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
