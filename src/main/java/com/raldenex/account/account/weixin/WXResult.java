package com.raldenex.account.account.weixin;

/**
 * Event posted by WXLoginActivity. A non-empty error means failure; otherwise wxToken is set and
 * wxUserInfo may be null.
 */
public class WXResult {
    private String error;
    private WXToken wxToken;
    private WXUserInfo wxUserInfo;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public WXToken getWxToken() {
        return wxToken;
    }

    public void setWxToken(WXToken wxToken) {
        this.wxToken = wxToken;
    }

    public WXUserInfo getWxUserInfo() {
        return wxUserInfo;
    }

    public void setWxUserInfo(WXUserInfo wxUserInfo) {
        this.wxUserInfo = wxUserInfo;
    }
}
