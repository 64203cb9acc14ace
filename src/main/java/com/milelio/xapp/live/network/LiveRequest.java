/*
 * Static factories that build the XRequest bodies for live features. The statistics builder also
 * reads the logged-in user's id and a device uuid from the cache database.
 */
package com.milelio.xapp.live.network;

import android.content.Context;

import com.raldenex.libs.cache.CacheDBHelper;
import com.raldenex.net.base.XRequest;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;

public class LiveRequest {


    /**
     * Passes size and then pageToken to add in that order, with no key names given here.
     */
    public static XRequest playbackList(int pageToken, int size) {
        return new XRequest().add(size, pageToken);
    }


    /**
     * Carries the single key activity_id.
     */
    public static XRequest activityDetail(long activityId) {
        XRequest request = new XRequest();
        request.add("activity_id", activityId);
        return request;
    }


//    event_id 事件id
//    page 发生页面标识
//    object_type 对象类型(1帖子,2视频,3标签)
//    object_id标签为名称，帖子，视频根据类型填id
//    uid 没有传0
//    uuid 设备唯一id
    public static XRequest statistics(Context context,String page,int object_type, long object_id,String event_id) {
        // Only overwritten when UserManager returns a user, so guests send 0.
        long uid = 0;
        User user = UserManager.getUser();
        if (user!=null){
            uid = user.getUser_id();
        }
        Param param = new Param();
        param.object_id = object_id;
        param.object_type = object_type;
        param.page = page;
        XRequest request = new XRequest(false);
        // Looked up in the cache database on every call rather than held by this class.
        String uuid  = CacheDBHelper.getInstance(context).getCache("uuid", String.class);
        request.add("uuid", uuid)
                .add("uid", uid)
                .add("event_id", event_id)
                .add("params", param);
        return request;
    }


    /**
     * Private holder for the three params values that statistics fills in.
     */
    private static class Param {
        int object_type;
        long object_id;
        String page;
    }
}
