/*
 * Fetches the front-end global settings from the server whenever the service handles an intent,
 * and stores the returned image URL in the shared preferences. onHandleIntent calls getAppGlobal,
 * which wraps a CommonKeyRequest as a request body and hands the Retrofit call to
 * BaseRequest.requestCall with a callback. On failure, that callback calls getAppGlobal again
 * while the retries counter allows.
 */
package com.pelrorex.bsu.ui.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.syrira.shenhai.mvpbase.model.http.BaseResponse;
import com.syrira.shenhai.mvpbase.model.http.NetManager;
import com.syrira.shenhai.mvpbase.utils.LogUtil;
import com.syrira.shenhai.mvpbase.utils.SharedPref;
import com.pelrorex.bsu.bean.BaseRequest;
import com.pelrorex.bsu.bean.CmsFrontGlobal;
import com.pelrorex.bsu.bean.CommonKeyRequest;

import retrofit2.Call;

public class MyIntentService extends IntentService {
    /**
     * Counts failed attempts for this service object. Nothing shown resets it, so every intent
     * handled by the same instance shares one retry budget.
     */
    private int retries = 0;

    public MyIntentService() {
        super("MyIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e("服务启动");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        getAppGlobal();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e("服务结束");
    }


    private void getAppGlobal(){
        CommonKeyRequest baseRequest = new CommonKeyRequest();

        Call<JsonObject> call = NetManager.getInstance().getHttpService().getCmsFrontGlobal(NetManager.obj2Body(baseRequest));

        BaseRequest.requestCall(call, new TypeToken<BaseResponse<CmsFrontGlobal>>() {
        }, new BaseRequest.ResquestCallBack() {
            @Override
            public void onResponseSuccess(BaseResponse baseResponse) {
                // The cast matches the BaseResponse<CmsFrontGlobal> type token passed to
                // requestCall above; only the image URL of the result is kept.
                CmsFrontGlobal newGlobal = (CmsFrontGlobal) baseResponse.getValue();
                SharedPref.Companion.newInstance().setImgUrl(newGlobal.getImgUrl());
                LogUtil.e("success");
            }

            @Override
            public void onFailure(String msg) {
                Log.d("onFailure",msg);
                // A failure starts a new request right away, at most three times; the next start
                // of the splash screen tries again.
                if (retries++ < 3) {
                    getAppGlobal();
                }
            }
        });
    }
}
