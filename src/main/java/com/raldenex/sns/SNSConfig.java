/*
 * Builds a platform's credentials from its enum name in lower case, e.g. WEIXIN gives appid
 * "weixin_appid" and secret "weixin_appsecret". Each call returns a new instance whose fields are
 * final.
 */
package com.raldenex.sns;

/** A sign-in platform's app credentials (placeholders: no real app is registered). */
public class SNSConfig {
    private final String appid;
    private final String appSecret;

    private SNSConfig(String appid, String appSecret) {
        this.appid = appid;
        this.appSecret = appSecret;
    }

    public static SNSConfig getPlatformConfig(SNSEnum platform) {
        String name = platform.name().toLowerCase();
        return new SNSConfig(name + "_appid", name + "_appsecret");
    }

    public String getAppid() {
        return appid;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
