/*
 * Declares the live module's HTTP endpoints as a Retrofit interface. Each method is a POST that
 * sends an XRequest as the request body and returns an RtCall for the typed result. That result is
 * either a bare model, an XResponse holding one object, or an XListResponse holding a list. No
 * endpoint takes path or query parameters, so everything a call needs must be put into the
 * XRequest.
 */
package com.milelio.xapp.live.network;

import com.milelio.xapp.live.bean.StrongLikeBean;
import com.milelio.xapp.live.bean.SubscribeBean;
import com.milelio.xapp.live.network.response.HomeResponse;
import com.milelio.xapp.live.network.response.LikeTeam;
import com.milelio.xapp.live.network.response.LiveActivity;
import com.milelio.xapp.live.network.response.LiveDetail;
import com.milelio.xapp.live.network.response.UgcReplyBean;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.base.XResponse;
import com.raldenex.net.retrofit2.adapter.RtCall;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LiveAPI  {

    //免费直播-视频-首页：公告，进行中，回放
    @POST("live/home/new")
    RtCall<HomeResponse> liveHomeNew(@Body XRequest xRequest);

    //直播详情
    @POST("live/activity/detailmore")
    RtCall<XResponse<LiveDetail>> liveDetail(@Body XRequest xRequest);

    //直播回放
    @POST("live/activity/playbacks")
    RtCall<XListResponse<LiveActivity>> playbackList(@Body XRequest xRequest);

    //视频点赞
    @POST("live/activity/stronglike")
    RtCall<XResponse<StrongLikeBean>> stronglike(@Body XRequest xRequest);
    //竞猜队
    @POST("live/team/teamlike")
    RtCall<XResponse<LikeTeam>> teamlike(@Body XRequest xRequest);

    //取消订阅
    @POST("live/activity/unsubscribe")
    RtCall<XResponse<SubscribeBean>> unsubscribe(@Body XRequest xRequest);

    //订阅
    @POST("live/activity/subscribe")
    RtCall<XResponse<SubscribeBean>> subscribe(@Body XRequest xRequest);
    //统计
    @POST("analytics/submit")
    RtCall<XResponse> statistics(@Body XRequest xRequest);
    //活动详情
    @POST("activity/detail")
    RtCall<LiveActivity> liveActivityDetail(@Body XRequest xRequest);
    //直播-视频-评论最新
    @POST("ugc/comment/latest")
    RtCall<XListResponse<UgcReplyBean>> latestComment(@Body XRequest xRequest);
    //直播评论
    @POST("ugc/comment")
    RtCall<XResponse<UgcReplyBean>> comment(@Body XRequest xRequest);
    //首页
    @POST("live/home")
    RtCall<HomeResponse> liveHome(@Body XRequest xRequest);
}
