package com.raldenex.ugc.network.api;

import com.raldenex.net.base.EmptyResponse;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.base.XResponse;
import com.raldenex.net.retrofit2.adapter.RtCall;
import com.raldenex.ugc.network.bean.Feedback;
import com.raldenex.ugc.network.bean.UgcCollectBean;
import com.raldenex.ugc.network.bean.UgcLikedBean;
import com.raldenex.ugc.network.bean.UgcReplyBean;
import com.raldenex.ugc.network.response.UgcLikeResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Every endpoint here is a POST, and its parameters go in the XRequest sent as the body, not in
 * the query string. Most bodies are built by the static factories in UgcRequest. Like, unlike,
 * collect, uncollect and report reply with UgcLikeResponse. oppose's and unoppose's replies are
 * left untyped as Object. The list endpoints reply with XListResponse, and the batch cancel replies
 * with EmptyResponse.
 */
public interface UgcService {

    /**
     * 点赞
     * @return
     */
    @POST("ugc/like")
    RtCall<UgcLikeResponse> like(@Body XRequest request);


    /**
     * 踩
     * @param request
     * @return
     */
    @POST("ugc/unlike")
    RtCall<UgcLikeResponse> unlike(@Body XRequest request);


    /**
     * 取消踩
     * @param request
     * @return
     */
    @POST("ugc/unlike/cancel")
    RtCall<Object> unoppose(@Body XRequest request);

    /**
     * 反踩
     * @param request
     * @return
     */
    @POST("ugc/unlike/oppose")
    RtCall<Object> oppose(@Body XRequest request);


    /**
     * 收藏
     * @return
     */
    @POST("ugc/collection")
    RtCall<UgcLikeResponse> collect(@Body XRequest request);

    /**
     * 取消收藏
     * @return
     */
    @POST("ugc/collection/cancel")
    RtCall<UgcLikeResponse> uncollect(@Body XRequest request);


    /**
     * 举报
     * @param request
     * @return
     */
    @POST("ugc/report")
    RtCall<UgcLikeResponse> report(@Body XRequest request);


    /**
     * 获取点赞列表
     * @param request
     * @return
     */
    @POST("ugc/likeList")
    RtCall<XListResponse<UgcLikedBean>> likeList(@Body XRequest request);

    /**
     * 获取收藏列表
     * @param request
     * @return
     */
    @POST("ugc/collection/list")
    RtCall<XListResponse<UgcCollectBean>> collectList(@Body XRequest request);

    /**
     * 批量取消收藏
     * @param request
     * @return
     */
    @POST("ugc/collection/cancel/batch")
    RtCall<EmptyResponse> cancelCollectionBatch(@Body XRequest request);

    /**
     * 添加评论
     * @param request
     * @return
     */
    @POST("ugc/comment")
    RtCall<UgcReplyBean> comment(@Body XRequest request);

    /**
     * 获取评论列表
     * @param request
     * @return
     */
    @POST("ugc/commentList")
    RtCall<XListResponse<UgcReplyBean>> commentList(@Body XRequest request);


    /**
     * 获取最新评论
     * @param request
     * @return
     */
    @POST("ugc/comment/latest")
    RtCall<XListResponse<UgcReplyBean>> latestComment(@Body XRequest request);

    /**
     * 意见反馈
     * @param request
     * @return
     */
    @POST("ugc/feedback")
    RtCall<XResponse<Feedback>> feedback(@Body XRequest request);


}
