package com.raldenex.user;

/** Reply of updatemyprofile: the profile as changed. */
public class UserProfile {
    public long user_id;
    public String nick_name;
    public String avatar;
}
