package com.milelio.xapp.live.network.vo;

/** The title row of the match info: name, description and banner. */
public class TitleBean {
    public String title;
    public String subTitle;
    public String imageUrl;

    public TitleBean(String title, String subTitle, String imageUrl) {
        this.title = title;
        this.subTitle = subTitle;
        this.imageUrl = imageUrl;
    }
}
