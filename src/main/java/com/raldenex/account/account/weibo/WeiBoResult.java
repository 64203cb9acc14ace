/*
 * Carries a Weibo login outcome from WeiBoLoginActivity to EventBus subscribers: an error message
 * on failure, or the OAuth token plus the profile when the profile fetch succeeded. Each setter
 * returns this so calls can be chained.
 */
package com.raldenex.account.account.weibo;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class WeiBoResult {

    private String error;
    private Oauth2AccessToken oauth2AccessToken;
    private WeiBoUserInfo weiBoUserInfo;

    public String getError() {
        return error;
    }

    public WeiBoResult setError(String error) {
        this.error = error;
        return this;
    }

    public Oauth2AccessToken getOauth2AccessToken() {
        return oauth2AccessToken;
    }

    public WeiBoResult setOauth2AccessToken(Oauth2AccessToken oauth2AccessToken) {
        this.oauth2AccessToken = oauth2AccessToken;
        return this;
    }

    public WeiBoUserInfo getWeiBoUserInfo() {
        return weiBoUserInfo;
    }

    public WeiBoResult setWeiBoUserInfo(WeiBoUserInfo weiBoUserInfo) {
        this.weiBoUserInfo = weiBoUserInfo;
        return this;
    }
}
