/*
 * Builds two Retrofit instances against the same host and one shared OkHttp client. One decodes
 * JSON with Gson and the other returns raw strings. init must run before any createApi or
 * createStringApi call.
 */
package com.velretia.model.ciku.net;

import android.content.Context;

import com.velretia.model.net.RetrofitUtil;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 词库网络请求类
 */
public class CikuRetrofitUtil {

    /**
     * Base URL of the ciku API; interface paths are resolved against this host.
     */
    private static final String URL_HOST = "http://ciku-api.example/";
    private static Retrofit retrofit;
    /**
     * Same host and client, but bodies are read as plain text (the sensitive word list).
     */
    private static Retrofit retrofitString;

    public static void init(Context context) {
        OkHttpClient client = RetrofitUtil.newClient();
        retrofit = RetrofitUtil.build(URL_HOST, client, GsonConverterFactory.create());
        // Both instances use the same OkHttpClient, so they share its connection pool and
        // settings.
        retrofitString = RetrofitUtil.build(URL_HOST, client, ScalarsConverterFactory.create());
    }

    /**
     * Throws NullPointerException if init has not run, because retrofit is still null.
     */
    public static <T> T createApi(Class<T> clazz) {
        return retrofit.create(clazz);
    }

    public static <T> T createStringApi(Class<T> clazz) {
        return retrofitString.create(clazz);
    }
}
