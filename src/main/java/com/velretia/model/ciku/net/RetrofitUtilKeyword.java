/*
 * Creates one shared Retrofit instance for the keyword API host and hands out service proxies from
 * it, using Gson for bodies and RxJava call adapters. Every request made through those proxies
 * passes through one shared OkHttp client. Its interceptor copies each response's Date header into
 * the public static date field, so callers can read the server's clock once a request has
 * finished. The Retrofit instance is built lazily on the first cretaeApi call.
 */
package com.velretia.model.ciku.net;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Keyword网络请求类
 */
public class RetrofitUtilKeyword {

    private static final String URL_HOST = "http://api.m.sm.cn";
    private static Retrofit retrofit;

    //保存cookie
    private static HashMap<String, List<Cookie>> cookieStore2 = new HashMap<>();
    //保存服务器返回的时间
    public static Date date;

    //创建OkHttpClient，记录响应头中的时间
    private static OkHttpClient client = new OkHttpClient.Builder()
        .addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                // OkHttp's getDate returns null when the header is absent or can't be parsed, and
                // date is then overwritten with null; date always reflects the latest response on
                // any thread.
                Date given = response.headers().getDate("Date");
                date = given;
                return response;
            }
        })
        .build();

    public static <T> T cretaeApi(Class<T> clazz) {
        //双重判断
        if (retrofit == null) {
            synchronized (RetrofitUtilKeyword.class) {
                // The second check stops two threads that both saw null outside the lock from each
                // building a Retrofit.
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder().baseUrl(URL_HOST)
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).client(client)
                        .build();
                }
            }
        }
        // A new proxy is made on each call, but all of them share the same Retrofit and client.
        return retrofit.create(clazz);
    }


}
