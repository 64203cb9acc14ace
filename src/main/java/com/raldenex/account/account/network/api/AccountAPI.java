/*
 * Declares the account service as a Retrofit interface: every method posts an XRequest body to a
 * path under account/ and returns an RtCall typed to the reply. Sign-up and the sign-in variants
 * return User. The sms/ calls, phone/validate and changepwdnew return SMSResponse. Both password
 * resets return ResetResponse, and the two phone bind calls return EmptyResponse. AccountRequest's
 * static factories build the request bodies.
 */
package com.raldenex.account.account.network.api;

import com.raldenex.account.account.network.response.ResetResponse;
import com.raldenex.account.account.network.response.SMSResponse;
import com.raldenex.net.base.EmptyResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.retrofit2.adapter.RtCall;
import com.raldenex.user.User;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AccountAPI {

    @POST("account/signup")
    RtCall<User> signup(@Body XRequest request);

    @POST("account/signin")
    RtCall<User> signin(@Body XRequest request);

    @POST("account/signbyphone")
    RtCall<User> loginOfPhone(@Body XRequest request);

    @POST("account/snssignin")
    RtCall<User> loginOfThird(@Body XRequest request);

    @POST("account/sms/register")
    RtCall<SMSResponse> smsOfRegister(@Body XRequest request);

    @POST("account/sms/resetpwd")
    RtCall<SMSResponse> resetPwdGetVerify(@Body XRequest request);

    @POST("account/resetpwd")
    RtCall<ResetResponse> resetPwdByPhone(@Body XRequest request);

    @POST("account/email/resetpwd")
    RtCall<ResetResponse> resetPwdByEmail(@Body XRequest request);

    @POST("account/sms/signbyphone")
    RtCall<SMSResponse> smsOfSignin(@Body XRequest request);

    @POST("account/phone/validate")
    RtCall<SMSResponse> validate(@Body XRequest request);

    @POST("account/phone/bind")
    RtCall<EmptyResponse> bindPhone(@Body XRequest request);

    @POST("account/sms/bindphone")
    RtCall<SMSResponse> smsOfBindPhone(@Body XRequest request);

    @POST("account/sms/re-bindphone")
    RtCall<SMSResponse> smsOfReBindPhone(@Body XRequest request);

    @POST("account/phone/re-bind")
    RtCall<EmptyResponse> rebindPhone(@Body XRequest request);

    /**
     * This call returns SMSResponse even though its path is not under sms/; the body
     * AccountRequest.changePwdNew builds carries a code_key rather than an SMS code.
     */
    @POST("account/changepwdnew")
    RtCall<SMSResponse> changepwdnew(@Body XRequest request);

}
