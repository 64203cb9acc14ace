package com.raldenex.account.account.weixin;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** WeChat's web API for the app's sign-in (paths from the host root). */
public interface WXApi {

    @GET("/sns/oauth2/access_token")
    Call<WXToken> accessToken(@Query("appid") String appid, @Query("secret") String secret,
                              @Query("code") String code, @Query("grant_type") String grantType);

    @GET("/sns/userinfo")
    Call<WXUserInfo> userInfo(@Query("access_token") String accessToken, @Query("openid") String openid);
}
