/*
 * Builds one shared Retrofit on first use and hands out service proxies from it. That first build
 * fixes the base URL, sends callbacks to the main thread, types calls as RtCall and puts the
 * envelope converter ahead of the plain Gson one. The envelope is checked while the response body
 * is read, so a reply whose errno is not "0" reaches the callback as an ErrnoException failure
 * rather than as a payload.
 */
package com.raldenex.net.base;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldenex.net.retrofit2.adapter.RtCallAdapterFactory;
import com.raldenex.net.retrofit2.converter.RtGsonConverterFactory;

import java.io.IOException;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * The app's API services: POST JSON to {@link XConfig#baseURL}. Replies come as
 * {"errno":"0","errmsg":"","data":payload}; errno "0" gives the payload as the call's type
 * ({@link XResponse} takes the whole envelope), any other errno fails the call with it.
 */
public class XHttp {
    private static Retrofit retrofit;

    /**
     * Synchronized so two threads calling at once build only one Retrofit; later calls reuse it,
     * so a change to XConfig.baseURL after the first call does not reach it.
     */
    public static synchronized <S> S post(Class<S> service) {
        if (retrofit == null) {
            Handler main = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(XConfig.baseURL)
                    .callbackExecutor(main::post)
                    .addCallAdapterFactory(new RtCallAdapterFactory())
                    .addConverterFactory(new Envelope())
                    .addConverterFactory(RtGsonConverterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }

    /** A reply whose errno is not "0". */
    static class ErrnoException extends IOException {
        final String errno;

        ErrnoException(String errno, String errmsg) {
            super(errmsg);
            this.errno = errno;
        }
    }

    private static class Envelope extends Converter.Factory {
        private final Gson gson = new Gson();

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return body -> {
                JsonObject envelope;
                try (Reader in = body.charStream()) {
                    envelope = JsonParser.parseReader(in).getAsJsonObject();
                }
                String errno = text(envelope.get("errno"));
                if (!"0".equals(errno)) {
                    throw new ErrnoException(errno, text(envelope.get("errmsg")));
                }
                // For a call typed XResponse<Foo> the whole envelope is mapped, so its data field
                // gets filled; for a call typed Foo only the "data" member is mapped, and a
                // missing "data" gives null.
                return gson.fromJson(getRawType(type) == XResponse.class ? envelope : envelope.get("data"), type);
            };
        }

        private static String text(JsonElement e) {
            // Missing or JSON-null members read as "", so a reply with no errno fails with errno
            // "".
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }
    }
}
