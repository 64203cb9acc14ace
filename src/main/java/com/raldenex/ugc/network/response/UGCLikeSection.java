/*
 * Holds the like-panel state for one object: its type and id, the fetched page of likers in zans,
 * and the current user's liked flag and like count, which start at false and 0. setZans returns
 * this, so the call can be chained right after construction.
 */
package com.raldenex.ugc.network.response;

import com.raldenex.net.base.XListResponse;
import com.raldenex.ugc.network.bean.UgcLikedBean;

public class UGCLikeSection {

    public int object_type;//当前类型
    public long object_id;//当前Id

    private XListResponse<UgcLikedBean> zans;

    private boolean isLiked  = false;//是否点赞
    private long likeNum = 0;//点赞数

    public XListResponse<UgcLikedBean> getZans() {
        return zans;
    }

    public UGCLikeSection setZans(XListResponse<UgcLikedBean> zans) {
        this.zans = zans;
        return this;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public long getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(long likeNum) {
        this.likeNum = likeNum;
    }
}
