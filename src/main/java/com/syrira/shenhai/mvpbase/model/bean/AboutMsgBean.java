/*
 * Wraps one content string, which has no setter and is only set reflectively.
 */
package com.syrira.shenhai.mvpbase.model.bean;

/**
 * 关于/服务条款页面内容（HTML）
 */
public class AboutMsgBean {
    private String content;

    public String getContent() {
        return content;
    }
}
