/*
 * Holds the two integers a web page sends when it asks for an image upload, state and count, with
 * plain getters and setters.
 */
package com.pelrorex.bsu.bean;

/**
 * H5 请求上传图片的参数
 */
public class ImageUpload {
    private int state;
    private int count;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
