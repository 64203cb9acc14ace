package com.zenrirel.android.ads;

import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.retrofit2.adapter.RtCall;

import retrofit2.http.Body;
import retrofit2.http.POST;

/** Ads service. */
public interface API {

    /** Body {ad_code, platform}. */
    @POST("appads")
    RtCall<XListResponse<Adbean>> appads(@Body XRequest request);
}
