/*
 * Builds the XRequest bodies for the like, comment and share calls. Comment and share start from
 * the like body, so all three carry object_type and object_id, and the other two each add one
 * field.
 */
package com.milelio.xapp.post.network.request;

import com.raldenex.net.base.XRequest;

/** Bodies of the micro-video like, comment and share calls. */
public class PostRequest {

    public static XRequest like(int object_type, long object_id) {
        return new XRequest().add("object_type", object_type).add("object_id", object_id);
    }

    public static XRequest comment(int object_type, long object_id, String content) {
        return like(object_type, object_id).add("content", content);
    }

    public static XRequest share(int object_type, long object_id, String platform) {
        return like(object_type, object_id).add("platform", platform);
    }
}
