/*
 * Read-only holder for a QQ login's openid, access token and expires_in; it has no setters, and
 * expires_in is a Long that may be null.
 */
package com.raldenex.account.account.qq;

/** The token part of QQ's login answer. */
public class QQToken {
    private String openid;
    private String access_token;
    private Long expires_in;

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public Long getExpires_in() {
        return expires_in;
    }
}
