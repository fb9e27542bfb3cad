/*
 * Lazily created singleton that builds a Retrofit ApiService on top of OkHttp. Each build adds a
 * token-header interceptor and a body-level logging interceptor, then uses the custom
 * JsonConverter and an RxJava2 call adapter. createService targets the base URL captured when the
 * singleton was constructed, while recreateService targets ServerConfig's secondary URL. Both
 * methods build a new client and overwrite the stored service field, so the most recent call
 * decides which service is kept.
 */
package com.syvalio.community.api.client;

import android.support.annotation.NonNull;

import java.io.IOException;

import com.syvalio.community.api.ApiService;
import com.syvalio.community.api.ServerConfig;
import com.syvalio.community.converter.JsonConverter;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient {

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ApiClient instance;
    private ApiService service;
    /**
     * Read once at construction, so a later different value from getBaseUrl is not picked up by
     * createService, whereas recreateService reads getSecondaryUrl on every call.
     */
    private String baseUrl=ServerConfig.getInstance().getBaseUrl();

    private ApiClient() {
    }


    /**
     * 通过单例模式,返回ApiClient实例
     */
    public static ApiClient getInstance() {
        // The unlocked first check skips synchronization once the instance exists. The second
        // check inside the lock stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    private Interceptor tokenInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                // Appends a token header with an empty value to every request; addHeader adds to
                // any existing token header rather than replacing it.
                Request changed = chain.request().newBuilder().addHeader("token", "").build();
                return chain.proceed(changed);
            }
        };
    }

    //创建请求日志拦截器
    private Interceptor loggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs the request line, the headers and the full request and response bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return loggingInterceptor;
    }

    public ApiService createService() {
        // Application interceptors run in the order they are added, so the token header is already
        // present when the logger records the request.
        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .addInterceptor(tokenInterceptor())
                .addInterceptor(loggingInterceptor())
                .build();
        service = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                //此处使用自己定义的转换器
                .addConverterFactory(JsonConverter.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                //apiService是一个接口
                .create(ApiService.class);//create得到ApiService的实现类

        return service;

    }

    /**
     * Same setup as createService except for the base URL, which is read from ServerConfig on each
     * call.
     */
    public ApiService recreateService() {
        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .addInterceptor(tokenInterceptor())
                .addInterceptor(loggingInterceptor())
                .build();
        service = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(ServerConfig.getInstance().getSecondaryUrl())
                //此处使用自己定义的转换器
                .addConverterFactory(JsonConverter.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                //apiService是一个接口
                .create(ApiService.class);//create得到ApiService的实现类
        return service;
    }


}
