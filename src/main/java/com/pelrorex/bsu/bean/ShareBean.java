/*
 * Holds share data. getShareBean builds it from a fastjson object by copying five string fields.
 * The JSON key id lands in shareId, which has a getter but no setter, so only the factory fills
 * it.
 */
package com.pelrorex.bsu.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 分享信息
 */
public class ShareBean {
    private String url;
    private String share_title;
    private String icon;
    private String msg;
    private String shareId;

    public static ShareBean getShareBean(JSONObject obj) {
        ShareBean bean = new ShareBean();
        // fastjson's getString returns null for an absent key, so any missing field simply stays
        // null.
        bean.url = obj.getString("url");
        bean.share_title = obj.getString("share_title");
        bean.icon = obj.getString("icon");
        bean.msg = obj.getString("msg");
        bean.shareId = obj.getString("id");
        return bean;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getShareId() {
        return shareId;
    }
}
