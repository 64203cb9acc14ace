/*
 * Read-only holder for a WeChat user's nickname and headimgurl, either of which may be null.
 */
package com.raldenex.account.account.weixin;

/** WeChat's user info answer (sns/userinfo). */
public class WXUserInfo {
    private String nickname;
    private String headimgurl;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
