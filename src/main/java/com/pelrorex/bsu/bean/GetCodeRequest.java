/*
 * Request body that carries a phone number, set once in the constructor.
 */
package com.pelrorex.bsu.bean;

public class GetCodeRequest extends BaseRequest {
    private String telephone;

    public GetCodeRequest(String telephone) {
        this.telephone = telephone;
    }
}
