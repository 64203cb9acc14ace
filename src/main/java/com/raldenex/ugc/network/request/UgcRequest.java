/*
 * Builds the XRequest bodies for the comment, like, subscription, collection, message, version and
 * about endpoints. Each static factory chains add calls onto a new request and returns it. The
 * class also holds the integer object-type codes that callers pass as object_type;
 * PostCommentListActivity, for example, defaults to OBJ_TYPE_H5.
 */
package com.raldenex.ugc.network.request;

import com.raldenex.net.base.XRequest;

public class UgcRequest {

    /**
     * 对象类型：活动
     */
    public static final int OBJ_TYPE_H5       = 0;
    /**
     * 对象类型：帖子
     */
    public static final int OBJ_TYPE_POST = 1;

    /**
     * 对象类型：动态
     */
    public static final int OBJ_TYPE_TWEET = 2;


    //代表自家banner
    public static final int CUSTOM_BANNER = 996;
    //代表自家专题 卡片
    public static final int CUSTOM_SPECIAL = 997;
    //代表自家H5活动来源
    public static final int OBJ_TYPE_CMS_UR = 67;


    /*对象类型：攻略建议*/
    public static final int OBJ_TYPE_TRICK_TIP = 6;
    /*对象类型：攻略答案*/
    public static final int OBJ_TYPE_TRICK_ANSWER = 7;


    /**
     * Live types use 101–103 and media types use 60–66, and OBJ_TYPE_CMS_UR takes 67 right after
     * them, so a new code must avoid every value already declared here.
     */
    public static final int OBJ_TYPE_LiveActivity = 101;
    public static final int OBJ_TYPE_LiveStream = 102;
    public static final int OBJ_TYPE_LiveTeam = 103;




    public static final int OBJ_TYPE_MEDIA_Video = 60;
    public static final int OBJ_TYPE_MEDIA_VideoAlbum = 61;
    public static final int OBJ_TYPE_MEDIA_MicroVideo= 62;

    public static final int OBJ_TYPE_MEDIA_Photo= 63;
    public static final int OBJ_TYPE_MEDIA_PhotoAlbum= 64;

    public static final int OBJ_TYPE_MEDIA_Audio= 65;
    public static final int OBJ_TYPE_MEDIA_AudioAlbum= 66;


    /**
     * object_type is sent exactly as passed and is never checked against the constants above.
     */
    public static XRequest like(int object_type, long object_id){
        XRequest request = new XRequest()
                .add("object_type", object_type)
                .add("object_id", object_id);
        return request;
    }
    /**
     * The two-int add carries the fixed page size 20 and the requested page, ahead of the object
     * fields. PostCommentListActivity passes its list helper's page, or 0 before the helper
     * exists, and calls showMore(20) to match this size.
     */
    public static XRequest list(int object_type, long object_id,int page){
        // 每页 20 条
        XRequest request = new XRequest()
                .add(20, page)
                .add("object_type", object_type)
                .add("object_id", object_id);
        return request;
    }
    /**
     * content is added unchanged; trimming and the empty check are the caller's job, as postReply
     * does them.
     */
    public static XRequest comment(int object_type, long object_id,String content){
        XRequest request = new XRequest()
                .add("object_type", object_type)
                .add("content", content)
                .add("object_id", object_id);
        return request;
    }


    /**
     * Unlike list, paging here goes out as explicit page and length keys, and the caller supplies
     * user_id and user_token itself.
     */
    public static XRequest getmessage(long userId,int platform,int page,int length,String userToken){
        XRequest request = new XRequest()
                .add("user_id", userId)
                .add("platform", platform)
                .add("page",page)
                .add("length", length)
                .add("user_token",userToken);
        return request;
    }

    /**
     * This is the only factory built with the false constructor flag; every other factory here
     * uses the no-argument constructor.
     */
    public static XRequest getVersion(String version, long build,String platform){
        XRequest request = new XRequest(false)
                .add("platform", platform)
                .add("version", version)
                .add("build", build);
        return request;
    }


    public static XRequest getsubscribe(Long userId, String userToken, int page, int length) {
        XRequest request = new XRequest()
                .add("user_id", userId)
                .add("page",page)
                .add("length", length)
                .add("user_token",userToken);
        return request;
    }

    public static XRequest unsubscribe(Long activityId, Long userId, String userToken) {
        XRequest request = new XRequest()
                .add("activity_id", activityId)
                .add("user_id", userId)
                .add("user_token",userToken);
        return request;
    }


    public static XRequest getCollection(Long userId, String userToken, int page, int length) {
        XRequest request = new XRequest()
                .add("user_id", userId)
                .add("page",page)
                .add("length", length)
                .add("user_token",userToken);
        return request;
    }

    /**
     * ids goes out as one string exactly as given; this factory does not split, join or check it.
     */
    public static XRequest cancelCollection(Long userId, String userToken, String ids) {
        XRequest request = new XRequest()
                .add("user_id", userId)
                .add("user_token",userToken)
                .add("ids", ids);
        return request;
    }

    public static XRequest getabout(int type) {
        XRequest request = new XRequest()
                .add("type", type);
        return request;
    }
}
