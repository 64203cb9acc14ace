/*
 * Retrofit endpoint: getTabList POSTs the request body to apptabs and returns the tab list wrapped
 * in an RtCall.
 */
package com.zenrirel.android.ui.personalcenter.api;

import com.zenrirel.android.ui.personalcenter.bean.NavigationTabInfo;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.retrofit2.adapter.RtCall;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MainServicerApi {

    @POST("apptabs")
    RtCall<XListResponse<NavigationTabInfo>> getTabList(@Body XRequest sub);


}
