package com.raldenex.sns;

/** The sign-in platforms. */
public enum SNSEnum {
    WEIXIN, QQ, SINA
}
