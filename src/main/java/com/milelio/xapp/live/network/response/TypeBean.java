/*
 * Generic pair of an int type tag and a payload. The no-arg constructor leaves type at 0 and data
 * null.
 */
package com.milelio.xapp.live.network.response;

public class TypeBean<T> {
    public int type;
    public T data;

    public TypeBean(int type, T data) {
        this.type = type;
        this.data = data;
    }
    public TypeBean(){}
}
