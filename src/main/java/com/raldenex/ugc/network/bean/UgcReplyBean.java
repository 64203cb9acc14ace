package com.raldenex.ugc.network.bean;

import com.raldenex.user.User;

/** One comment on an object, with its author. */
public class UgcReplyBean {
    private long comment_id;
    private int object_type;
    private int comment_type;
    private long object_id;
    private String content;
    private long ext_time;
    private long created;
    private User user;
    /** Set by the screen when the author is the object's owner. */
    public boolean isObjectOwner;

    public long getComment_id() {
        return comment_id;
    }

    public int getComment_type() {
        return comment_type;
    }

    public long getObject_id() {
        return object_id;
    }

    public String getContent() {
        return content;
    }

    public long getExt_time() {
        return ext_time;
    }

    public long getCreated() {
        return created;
    }

    public User getUser() {
        return user;
    }

    public String getNickName() {
        return user == null ? "" : user.getNick_name();
    }
}
