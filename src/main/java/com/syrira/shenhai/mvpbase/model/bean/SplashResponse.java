/*
 * Read-only ad data: image and url strings plus startTime and endTime longs, with no setters, so
 * they are filled by reflective parsing.
 */
package com.syrira.shenhai.mvpbase.model.bean;

/**
 * 启动页广告
 */
public class SplashResponse {
    private String image;
    private String url;
    private long startTime;
    private long endTime;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
