/*
 * Generic response envelope holding code, msg and a typed value, with getters only, so a JSON
 * parser fills it reflectively.
 */
package com.syrira.shenhai.mvpbase.model.http;

/**
 * 接口统一返回格式 {code, msg, value}，code 为 0 表示成功
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T value;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getValue() {
        return value;
    }
}
