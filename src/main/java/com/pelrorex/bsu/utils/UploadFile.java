/*
 * Uploads an image on a new thread that the constructor starts. It fetches a temporary key through
 * the HTTP service, posts the file to the returned upload address with that key in the query, and
 * reads the remote url from the JSON reply. Every outcome reaches the caller exactly once on the
 * main thread, and an empty url means failure.
 */
package com.pelrorex.bsu.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelrorex.bsu.bean.CommonKeyRequest;
import com.syrira.shenhai.mvpbase.model.http.NetManager;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 图片上传：先取临时上传密钥，再把文件传到其地址，结果回到主线程
 */
public class UploadFile {

    public interface UploadInterface {
        void onProgress(double progress);

        void onFinishWithUrl(String url, boolean isSuccess);
    }

    /**
     * The upload begins as soon as the object is built; the caller only supplies the path and the
     * callback.
     */
    public UploadFile(final String path, final UploadInterface uploadInterface) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "";
                try {
                    JsonObject key = NetManager.getInstance().getHttpService()
                            .getOssCommonKey(NetManager.obj2Body(new CommonKeyRequest())).execute().body();
                    JsonObject value = key.getAsJsonObject("value");
                    Request request = new Request.Builder()
                            .url(value.get("uploadUrl").getAsString() + "?key=" + value.get("key").getAsString())
                            .post(RequestBody.create(MediaType.parse("image/*"), new File(path)))
                            .build();
                    try (Response response = new OkHttpClient().newCall(request).execute()) {
                        JsonObject result = new Gson().fromJson(response.body().string(), JsonObject.class);
                        // Only a code of 0 takes the url. Any other code, or any exception along
                        // the way such as a missing field or a network error, leaves the empty
                        // string.
                        if (result.get("code").getAsInt() == 0) {
                            url = result.getAsJsonObject("value").get("url").getAsString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String remoteUrl = url;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is reported once, right before the finish call: 1 on success
                        // and 0 on failure. No partial values are ever sent.
                        uploadInterface.onProgress(remoteUrl.isEmpty() ? 0 : 1);
                        uploadInterface.onFinishWithUrl(remoteUrl, !remoteUrl.isEmpty());
                    }
                });
            }
        }).start();
    }
}
