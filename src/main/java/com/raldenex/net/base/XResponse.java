package com.raldenex.net.base;

/** A whole reply envelope; calls typed with it get the envelope instead of the bare payload. */
public class XResponse<T> {
    T data;

    public T getData() {
        return data;
    }
}
