package com.raldenex.net.base;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Result of an API call, on the main thread: the payload when errno is "0", the server's errno and
 * errmsg otherwise, or a message when the call could not be made or read.
 */
public abstract class XCallback<T> implements Callback<T> {

    public abstract void onSuccess(T data);

    public abstract void onErrCode(String code, String msg, T data);

    public abstract void onFailure(String msg);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            onFailure("HTTP " + response.code());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (t instanceof XHttp.ErrnoException) {
            onErrCode(((XHttp.ErrnoException) t).errno, t.getMessage(), null);
        } else {
            onFailure(String.valueOf(t.getMessage()));
        }
    }
}
