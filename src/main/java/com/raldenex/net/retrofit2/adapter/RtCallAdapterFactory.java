/*
 * Serves service methods declared to return RtCall<T>. It asks Retrofit for the next adapter that
 * handles Call<T> and wraps that adapter's Call in a dynamic proxy typed RtCall. Every method on
 * the proxy goes to that Call, so callback-executor behaviour is kept.
 */
package com.raldenex.net.retrofit2.adapter;

import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/** Lets service methods return {@link RtCall}: Retrofit's own Call (with its callback executor) seen as an RtCall. */
public final class RtCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // null tells Retrofit to try the next factory for any other return type.
        if (getRawType(returnType) != RtCall.class) {
            return null;
        }
        // Rebuilds the return type as Call<T> with the same element type, so nextCallAdapter,
        // which skips this factory, finds the adapter for plain calls.
        Type callType = TypeToken.getParameterized(Call.class,
                getParameterUpperBound(0, (ParameterizedType) returnType)).getType();
        @SuppressWarnings("unchecked")
        CallAdapter<Object, Call<?>> calls = (CallAdapter<Object, Call<?>>) retrofit.nextCallAdapter(this, callType, annotations);
        return new CallAdapter<Object, RtCall<?>>() {
            @Override
            public Type responseType() {
                return calls.responseType();
            }

            @Override
            public RtCall<?> adapt(Call<Object> call) {
                Call<?> delegate = calls.adapt(call);
                return (RtCall<?>) Proxy.newProxyInstance(RtCall.class.getClassLoader(), new Class<?>[]{RtCall.class},
                        (proxy, method, args) -> {
                            try {
                                return method.invoke(delegate, args);
                            } catch (InvocationTargetException e) {
                                // Unwraps the reflection wrapper, so callers see the delegate's
                                // own exception, e.g. the IOException from execute().
                                throw e.getCause();
                            }
                        });
            }
        };
    }
}
