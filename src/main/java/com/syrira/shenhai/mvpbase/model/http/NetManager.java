/*
 * Lazily builds one Retrofit client for ApiConfig.BASE_URL with Gson conversion and RxJava2 call
 * adapters, and exposes the HttpService it creates. obj2Body turns any object into a JSON request
 * body.
 */
package com.syrira.shenhai.mvpbase.model.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.syrira.shenhai.mvpbase.model.HttpService;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求管理，回调在主线程
 */
public class NetManager {
    private static NetManager instance;
    private final HttpService httpService;

    private NetManager() {
        // Handler.post on the main looper makes Retrofit deliver Call.enqueue callbacks on the
        // main thread; Rx streams from the call adapter do not use this executor.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.BASE_URL)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        httpService = retrofit.create(HttpService.class);
    }

    /**
     * Synchronized, so two threads cannot both see null and build two clients.
     */
    public static synchronized NetManager getInstance() {
        if (instance == null) {
            instance = new NetManager();
        }
        return instance;
    }

    public HttpService getHttpService() {
        return httpService;
    }

    public static RequestBody obj2Body(Object obj) {
        // A new Gson is made on each call; a null obj serializes to the text null.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(obj));
    }
}
