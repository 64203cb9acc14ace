package com.raldenex.net.base;

import com.raldenex.user.User;
import com.raldenex.user.UserManager;

import java.util.LinkedHashMap;

/** The body of every API call, sent as one flat JSON object. */
public class XRequest extends LinkedHashMap<String, Object> {

    /** With the signed-in user's user_id and user_token. */
    public XRequest() {
        this(true);
    }

    /** withUser false: without the signed-in user. */
    public XRequest(boolean withUser) {
        User user = withUser ? UserManager.getUser() : null;
        if (user != null) {
            add("user_id", user.getUser_id()).add("user_token", user.getToken());
        }
    }

    public XRequest add(String key, Object value) {
        put(key, value);
        return this;
    }

    /** Paging: the page size and the page (from 0). */
    public XRequest add(int length, int page) {
        return add("length", length).add("page", page);
    }
}
