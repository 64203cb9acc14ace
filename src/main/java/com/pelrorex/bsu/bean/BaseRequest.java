/*
 * Runs Retrofit calls that return raw JSON asynchronously and parses the body with Gson into the
 * caller's TypeToken type. It reports the outcome through ResquestCallBack. A parsed code of 0
 * goes to onResponseSuccess. Any other code, a null body, a parse or cast error, or a network
 * failure goes to onFailure with a message.
 */
package com.pelrorex.bsu.bean;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.syrira.shenhai.mvpbase.model.http.BaseResponse;


import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseRequest {

    String cmsCode="bsu";


    /**
     * The TypeToken must describe a BaseResponse type, because the parsed value is cast to
     * BaseResponse before its code is read.
     */
    public static <T> void requestCall(Call call, final TypeToken<T> type, final ResquestCallBack back){
        //异步请求
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if(response.body()==null){
                    back.onFailure("加载失败请重试");
                    return;
                }
                String strResponse=response.body().toString().trim();
                try{
                    Gson gson = new Gson();
                    T value = gson.fromJson(strResponse, type.getType());
                    BaseResponse<T> baseResponse = (BaseResponse) value;
                    // Only code 0 counts as success; for example, code 1 passes the server's msg
                    // to onFailure.
                    if(baseResponse.getCode()==0){
                        back.onResponseSuccess(baseResponse);
                    }else{
                        back.onFailure(baseResponse.getMsg());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // After a parse or cast error, the same text is parsed again as a plain
                    // BaseResponse, only to recover its msg for the failure.
                    BaseResponse baseResponse= new Gson().fromJson(strResponse,BaseResponse.class);
                    back.onFailure(baseResponse.getMsg());
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("onFailure",t.toString());
                back.onFailure(t.toString());
            }
        });
    }

    public interface ResquestCallBack{
        void onResponseSuccess(BaseResponse baseResponse);
        void onFailure(String message);
    }

}
