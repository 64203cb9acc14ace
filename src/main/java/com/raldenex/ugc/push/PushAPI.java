/*
 * Registers a device push token by POSTing an XRequest body to im/setdevicetoken; the reply wraps
 * a DTokenBean.
 */
package com.raldenex.ugc.push;

import com.raldenex.net.base.XRequest;
import com.raldenex.net.base.XResponse;
import com.raldenex.net.retrofit2.adapter.RtCall;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PushAPI {

    @POST("im/setdevicetoken")
    RtCall<XResponse<DTokenBean>> setDeviceToken(@Body XRequest request);
}
