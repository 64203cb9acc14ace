package com.milelio.xapp.live.network.response;

/** A comment on a live activity, shown in the chat room and as danmaku. */
public class UgcReplyBean {
    public long comment_id;
    public long ext_time;
    public String content;
    public String nickName;

    public long getComment_id() {
        return comment_id;
    }

    public long getExt_time() {
        return ext_time;
    }

    public String getContent() {
        return content;
    }

    public String getNickName() {
        return nickName;
    }
}
