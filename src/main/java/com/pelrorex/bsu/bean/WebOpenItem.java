/*
 * Holds the title and address of a web page to open. It is Serializable, so it can be put into an
 * Intent or Bundle as a Serializable extra.
 */
package com.pelrorex.bsu.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 新打开网页的标题与地址
 */
public class WebOpenItem implements Serializable {
    private String webTitle;
    private String url;

    public static WebOpenItem getItem(JSONObject obj) {
        WebOpenItem item = new WebOpenItem();
        // The JSON key title fills webTitle; an absent key leaves the field null.
        item.webTitle = obj.getString("title");
        item.url = obj.getString("url");
        return item;
    }

    public String getWebTitle() {
        return webTitle;
    }

    public void setWebTitle(String webTitle) {
        this.webTitle = webTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
