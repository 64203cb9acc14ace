/*
 * Holds the screen_name and profile_image_url read from the users/show reply, and each setter
 * returns this so calls can be chained.
 */
package com.raldenex.account.account.weibo;

public class WeiBoUserInfo {

    private String screen_name;
    private String profile_image_url;

    public String getScreen_name() {
        return screen_name;
    }

    public WeiBoUserInfo setScreen_name(String screen_name) {
        this.screen_name = screen_name;
        return this;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public WeiBoUserInfo setProfile_image_url(String profile_image_url) {
        this.profile_image_url = profile_image_url;
        return this;
    }
}
