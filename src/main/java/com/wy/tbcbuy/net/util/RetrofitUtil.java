/*
 * Eager singleton that builds one OkHttp client and, on it, the ApiService and UpImgApi Retrofit
 * services, each against its own base URL.
 */
package com.wy.tbcbuy.net.util;

import com.wy.tbcbuy.net.ApiService;
import com.wy.tbcbuy.net.UpImgApi;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the backend and of the image upload.
 */
public class RetrofitUtil {

    /**
     * Created when the class loads, so getInstance() needs no locking and always returns the same
     * services.
     */
    private static final RetrofitUtil instance = new RetrofitUtil();

    private final ApiService apiService;
    private final UpImgApi upImgApi;

    private RetrofitUtil() {
        // One client with a 15 second connect and 30 second read timeout serves both services.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        apiService = build(client, ApiService.BASE_URL).create(ApiService.class);
        upImgApi = build(client, UpImgApi.BASE_URL).create(UpImgApi.class);
    }

    private static Retrofit build(OkHttpClient client, String baseUrl) {
        // The Gson converter maps bodies to model classes, and the RxJava adapter lets service
        // methods return observables.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static RetrofitUtil getInstance() {
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }

    public UpImgApi getUpImgApi() {
        return upImgApi;
    }
}
