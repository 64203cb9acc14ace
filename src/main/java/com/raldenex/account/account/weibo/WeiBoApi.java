/*
 * Declares the Weibo users/show call, which fetches a profile by access token and uid.
 */
package com.raldenex.account.account.weibo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WeiBoApi {

    @GET("/2/users/show.json")
    Call<WeiBoUserInfo> getUserInfo(@Query("access_token") String accessToken, @Query("uid") String uid);

}
