/*
 * Builds Retrofit clients for RxJava 1 services whose responses arrive wrapped in a BaseResponse
 * envelope. Each getService call creates a new Retrofit and OkHttp client. Every request passes
 * through InterceptorUtils before it is sent. Each response body is parsed as BaseResponse of the
 * declared return type and unwrapped to its bizResult, or becomes an ApiException when the
 * envelope reports failure.
 */
package com.galmetra.android.defaults.app.core.net.util;

import com.galmetra.lib.base.api.UrlConstant;
import com.galmetra.lib.base.net.BaseResponse;
import com.galmetra.lib.base.net.InterceptorUtils;
import com.galmetra.lib.base.net.exception.ApiException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** 旧接口（RxJava 1）：地址取系统属性 old.base.url，默认与 BASE_URL 相同；答复外层 code 非 1001 时抛 ApiException */
public class ServiceManager {
    /**
     * A single Gson is shared by the envelope parser and the Gson converter factory.
     */
    private static final Gson GSON = new Gson();

    public static <T> T getService(Class<T> cls) {
        // The base URL is the old.base.url system property, or BASE_URL when that property is
        // unset, with a slash appended because Retrofit requires a base URL ending in one.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("old.base.url", UrlConstant.INSTANCE.getBASE_URL()) + "/")
                .client(new OkHttpClient.Builder()
                        .addInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(Chain chain) throws IOException {
                                // The request that InterceptorUtils returns is the one sent, so it
                                // can add or replace headers and parameters.
                                return chain.proceed(InterceptorUtils.INSTANCE.intercept(chain.request()));
                            }
                        })
                        .build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(new Converter.Factory() {
                    // This factory returns a converter for every response type, so the Gson
                    // factory added after it only handles request bodies such as @Body maps.
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                        // Builds the envelope type for this call: a method declared as
                        // Observable<Integer> gives BaseResponse<Integer>, so Gson parses
                        // bizResult directly as an Integer.
                        final Type envelope = TypeToken.getParameterized(BaseResponse.class, type).getType();
                        return new Converter<ResponseBody, Object>() {
                            @Override
                            public Object convert(ResponseBody body) {
                                BaseResponse<?> response = GSON.fromJson(body.charStream(), envelope);
                                // A failed envelope produces an ApiException with the server's
                                // message and code instead of a result.
                                if (!response.isSuccessful()) {
                                    throw new ApiException(response.getMsg(), response.getCode());
                                }
                                // Only bizResult is returned, so service methods declare the inner
                                // type and not BaseResponse.
                                return response.getBizResult();
                            }
                        };
                    }
                })
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .build()
                .create(cls);
    }
}
