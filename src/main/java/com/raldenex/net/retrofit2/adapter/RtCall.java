package com.raldenex.net.retrofit2.adapter;

import retrofit2.Call;

/** A call of the app's API services; its callbacks (an XCallback) run on the main thread. */
public interface RtCall<T> extends Call<T> {
}
