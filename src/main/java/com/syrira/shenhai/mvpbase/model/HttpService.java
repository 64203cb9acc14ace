/*
 * Declares the app's Retrofit endpoints. Each is a JSON POST under cms/front or cms/upload, and
 * the caller supplies a ready-built RequestBody. Endpoints returning Flowable of a typed
 * BaseResponse are consumed as RxJava streams. Endpoints returning Call<JsonObject> hand back raw
 * JSON, which BaseRequest.requestCall parses with a caller's TypeToken. getCode instead returns a
 * Call already typed as BaseResponse.
 */
package com.syrira.shenhai.mvpbase.model;

import com.google.gson.JsonObject;
import com.syrira.shenhai.mvpbase.model.bean.AboutMsgBean;
import com.syrira.shenhai.mvpbase.model.bean.SplashResponse;
import com.syrira.shenhai.mvpbase.model.http.BaseResponse;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * retrofit 接口文件
 **/

public interface HttpService {

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("cms/front/bootpage/list")
    Flowable<BaseResponse<List<SplashResponse>>> splash(@Body RequestBody requestBody);


    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("cms/front/global")
    Call<JsonObject> getCmsFrontGlobal(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("cms/front/global/page/get")
    Flowable<BaseResponse<AboutMsgBean>> getAboutMSG(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("cms/front/sms/code")
    Call<BaseResponse<Object>> getCode(@Body RequestBody requestBody);

    /**
     * login and getUserInfo return raw JSON, so their BaseResponse payload type is chosen by the
     * caller's TypeToken, not by this interface.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("cms/front/login")
    Call<JsonObject> login(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("cms/front/content/share")
    Flowable<BaseResponse<Object>> share(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("cms/front/account/my")
    Call<JsonObject> getUserInfo(@Body RequestBody requestBody);

    /**
     * The upload path sits outside cms/front, unlike the other endpoints.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("cms/upload/getOssTempKey")
    Call<JsonObject> getOssCommonKey(@Body RequestBody requestBody);
}
