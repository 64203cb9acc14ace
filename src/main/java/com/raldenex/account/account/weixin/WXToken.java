/*
 * Read-only holder for WeChat's openid, access token and expires_in; WXLoginActivity requires a
 * non-null openid before it uses the token.
 */
package com.raldenex.account.account.weixin;

/** WeChat's access token answer (sns/oauth2/access_token). */
public class WXToken {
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
