/*
 * Builds one Retrofit instance when the class first loads and hands out service proxies from it.
 * Every service shares one OkHttpClient with 60-second connect and read timeouts and a
 * WebserviceInterceptor. It uses the RxJava call adapter so service methods can return
 * Observables, and Gson to convert JSON.
 */
package com.lorronix.telecity.common;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {

    private static Retrofit retrofit;

    static {
        // Constant.BASE_URL is read here, so its system property has to be set before this class
        // is first used.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new WebserviceInterceptor())
                .build();
        retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(Constant.BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private ServiceFactory(){

    }

    /**
     * Each call creates a new proxy, and all of them run on the single client built above.
     */
    public static <T>T getService(Class<T> tClass){
        return retrofit.create(tClass);
    }
}
