package com.raldenex.user;

import com.raldenex.net.base.XRequest;
import com.raldenex.net.retrofit2.adapter.RtCall;

import retrofit2.http.Body;
import retrofit2.http.POST;

/** The signed-in user's profile. */
public interface UserProfileAPI {

    @POST("myprofile")
    RtCall<User> myprofile(@Body XRequest request);

    /** Changes the keys given (avatar, nickname). */
    @POST("updatemyprofile")
    RtCall<UserProfile> updatemyprofile(@Body XRequest request);
}
