/*
 * Keeps one Retrofit instance for the tuku API, built with a Gson converter. init must run before
 * createApi, which builds an interface implementation from that instance.
 */
package com.velretia.tukumodel.net;

import android.content.Context;

import com.velretia.model.net.RetrofitUtil;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 图库网络请求类
 */
public class TukuRetrofitUtil {

    /**
     * Base URL of the tuku API; interface paths are resolved against this host.
     */
    private static final String URL_HOST = "http://tuku-api.example/";
    /**
     * Null until init runs, so calling createApi before init throws a NullPointerException.
     */
    private static Retrofit retrofit;

    public static void init(Context context) {
        retrofit = RetrofitUtil.build(URL_HOST, RetrofitUtil.newClient(), GsonConverterFactory.create());
    }

    public static <T> T createApi(Class<T> clazz) {
        return retrofit.create(clazz);
    }
}
