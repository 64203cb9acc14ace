package com.raldenex.ugc.network.bean;

/** One collection of an object. */
public class UgcCollectBean {
    private long object_id;

    public long getObject_id() {
        return object_id;
    }
}
