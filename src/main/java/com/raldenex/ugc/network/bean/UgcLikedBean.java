package com.raldenex.ugc.network.bean;

import com.raldenex.user.User;

/** One like of an object: who and when. */
public class UgcLikedBean {
    private User user;
    private long created;

    public User getUser() {
        return user;
    }

    public String getNickName() {
        return user == null ? "" : user.getNick_name();
    }

    public long getCreated() {
        return created;
    }
}
