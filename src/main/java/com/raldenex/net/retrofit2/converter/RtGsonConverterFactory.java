/*
 * Passes both directions to one Gson converter factory with default settings. In XHttp it is added
 * after the envelope factory, so there it turns request parameters such as XRequest maps into JSON
 * bodies.
 */
package com.raldenex.net.retrofit2.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Plain JSON (Gson) bodies both ways. */
public final class RtGsonConverterFactory extends Converter.Factory {
    /**
     * One delegate per instance, made when the factory is created.
     */
    private final GsonConverterFactory gson = GsonConverterFactory.create();

    public static RtGsonConverterFactory create() {
        return new RtGsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return gson.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations, Retrofit retrofit) {
        return gson.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
