/*
 * Retrofit endpoints for the personal-center screens. Each method POSTs an XRequest body to its
 * path and returns an RtCall typed by the expected response. Callers enqueue it with an XCallback,
 * as SubscriptionViewHolder does for unSubscribe.
 */
package com.zenrirel.android.ui.personalcenter.api;

import com.zenrirel.android.ui.personalcenter.bean.CollectionBean;
import com.zenrirel.android.ui.personalcenter.bean.MessageBean;
import com.zenrirel.android.ui.personalcenter.bean.MessageUnread;
import com.zenrirel.android.ui.personalcenter.bean.MultipleCollectionBean;
import com.zenrirel.android.ui.personalcenter.bean.SubscriptionDetail;
import com.zenrirel.android.ui.personalcenter.bean.UnsubscriptionBean;
import com.milelio.xapp.post.network.bean.PostColumnBean;
import com.raldenex.net.base.EmptyResponse;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.retrofit2.adapter.RtCall;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserServicerApi {

    @POST("article/collection/list")
    RtCall<XListResponse<CollectionBean>> getCollectionList(@Body XRequest sub);

    /**
     * Same apptabs path as MainServicerApi.getTabList, but here the items are parsed as
     * PostColumnBean.
     */
    @POST("apptabs")
    RtCall<XListResponse<PostColumnBean>> getColumnList(@Body XRequest sub);

    @POST("message/list")
    RtCall<XListResponse<MessageBean>> getMessageList(@Body XRequest sub);

    @POST("message/view")
    RtCall<MessageBean> messageView(@Body XRequest sub);

    @POST("ugc/collection/cancel/batch")
    RtCall<EmptyResponse> cancelCollectionBatch(@Body XRequest sub);

    @POST("message/info")
    RtCall<MessageUnread> getMessageInfo(@Body XRequest sub);

    @POST("live/subscribe/list")
    RtCall<XListResponse<SubscriptionDetail>> getSubscribeList(@Body XRequest sub);

    @POST("live/activity/unsubscribe")
    RtCall<UnsubscriptionBean> unSubscribe(@Body XRequest sub);

    /**
     * Same path as cancelCollectionBatch, with the response parsed as a list of
     * MultipleCollectionBean.
     */
    @POST("ugc/collection/cancel/batch")
    RtCall<XListResponse<MultipleCollectionBean>> getMultipleCollection(@Body XRequest sub);

}
