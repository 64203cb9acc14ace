/*
 * Holds a user's id, token, phone, nickname and avatar. Only the phone, nickname and avatar have
 * setters. getPhone never returns null, so UserManager.isBindPhone can call length() on it
 * directly.
 */
package com.raldenex.user;

/** The signed-in user. */
public class User {
    /**
     * The fields are package-private, so only code in com.raldenex.user can write user_id and
     * token.
     */
    long user_id;
    String token;
    String phone;
    String nick_name;
    String avatar;

    public long getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    /** The bound phone, "" when none. */
    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
