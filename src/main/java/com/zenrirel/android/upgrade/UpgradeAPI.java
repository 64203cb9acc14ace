/*
 * Retrofit service that POSTs an XRequest body to "appversion", returning an UpgradeResponse call.
 */
package com.zenrirel.android.upgrade;

import com.raldenex.net.base.XRequest;
import com.raldenex.net.retrofit2.adapter.RtCall;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UpgradeAPI {
    @POST("appversion")
    RtCall<UpgradeResponse> isNeedUpgrade(@Body XRequest request);
}
