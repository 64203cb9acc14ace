package com.raldenex.user;

/** The signed-in user. */
public class User {
    long user_id;
    String token;

    public long getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }
}
