/*
 * Request body that carries only a token, set through setToken.
 */
package com.pelrorex.bsu.bean;

public class UserRequest extends BaseRequest {
    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
