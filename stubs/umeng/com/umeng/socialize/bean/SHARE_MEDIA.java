// Stand-in for Umeng share SDK: the share and sign-in platforms the app uses.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("qq"),
    WEIXIN("wxsession"),
    WEIXIN_CIRCLE("wxtimeline"),
    SINA("sina");

    private final String name;

    SHARE_MEDIA(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
