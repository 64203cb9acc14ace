/*
 * One page of a list reply, filled by Gson from "list" and "count"; count stays 0 when the reply
 * has none.
 */
package com.raldenex.net.base;

import java.util.List;

/** A list payload: {"list":[...],"count":N}. */
public class XListResponse<T> {
    List<T> list;
    int count;

    public List<T> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}
