package com.raldenex.ugc.network.response;

/** The object a like, collection or report was made on. */
public class UgcLikeResponse {
    private long object_id;
    private int object_type;

    public long getObject_id() {
        return object_id;
    }

    public int getObject_type() {
        return object_type;
    }
}
