package com.raldenex.net.base;

import java.util.List;

/** A list payload: {"list":[...],"count":N}. */
public class XListResponse<T> {
    List<T> list;

    public List<T> getList() {
        return list;
    }
}
