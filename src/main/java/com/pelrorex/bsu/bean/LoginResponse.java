/*
 * Holds the logged-in user's fields. Only id and token have getters, and toString prints the id,
 * nickname and phone number but never the token or avatar.
 */
package com.pelrorex.bsu.bean;

/**
 * 用户信息，整体保存并传给H5
 */
public class LoginResponse {
    private long id;
    private String token;
    private String telephone;
    private String nickname;
    private String avatar;
    private String gender;

    public long getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "LoginResponse{id=" + id + ", nickname=" + nickname + ", telephone=" + telephone + "}";
    }
}
