/*
 * Holds the one static Retrofit that init builds from newClient and build, and that createApi
 * turns into every model's service interface. Each client gets its own in-memory MemoryCookieJar,
 * so cookies are lost when the process ends.
 */
package com.velretia.model.net;

import android.content.Context;

import com.velretia.news.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 主接口网络请求类
 */
public class RetrofitUtil {
    /**
     * Set only by init and read by createApi; it is null until init runs, and a second init
     * replaces it without affecting services created earlier.
     */
    private static Retrofit retrofit;

    /**
     * Builds the one Retrofit of the main API on Constants.URL_BASE; the login state travels in
     * the cookies that the server sets.
     */
    public static void init(Context context) {
        retrofit = build(Constants.URL_BASE, newClient(), GsonConverterFactory.create());
    }

    /**
     * A client of one API: its own cookies (MemoryCookieJar) and the request log.
     */
    public static OkHttpClient newClient() {
        // Every call makes a new MemoryCookieJar, so two clients never share cookies.
        return new OkHttpClient.Builder()
                .cookieJar(new MemoryCookieJar())
                .addInterceptor(new HttpLoggingInterceptor())
                .build();
    }

    /**
     * A Retrofit of RxJava calls on baseUrl whose bodies converter reads.
     */
    public static Retrofit build(String baseUrl, OkHttpClient client, Converter.Factory converter) {
        // Retrofit requires baseUrl to end in '/', and RxJavaCallAdapterFactory is what lets the
        // API interfaces return rx.Observable.
        return new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(converter)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build();
    }

    public static <T> T createApi(Class<T> clazz) {
        return retrofit.create(clazz);
    }

    /**
     * 保存cookie（登录状态），按host区分，同名cookie以新的为准
     */
    public static class MemoryCookieJar implements CookieJar {
        private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // Old cookies whose name matches any new one are dropped, comparing by name only and
            // ignoring domain and path; for example, stored [sid, lang] plus new [sid] leaves
            // [lang, sid].
            List<Cookie> kept = new ArrayList<>();
            List<Cookie> old = cookieStore.get(url.host());
            if (old != null) {
                for (Cookie cookie : old) {
                    boolean replaced = false;
                    for (Cookie newCookie : cookies) {
                        replaced |= newCookie.name().equals(cookie.name());
                    }
                    if (!replaced) {
                        kept.add(cookie);
                    }
                }
            }
            kept.addAll(cookies);
            cookieStore.put(url.host(), kept);
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            List<Cookie> cookies = cookieStore.get(url.host());
            if (cookies != null) {
                for (Cookie cookie : cookies) {
                    // Expired cookies are skipped here but never removed from the store; matches
                    // checks domain, path and the secure flag against the url.
                    if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                        result.add(cookie);
                    }
                }
            }
            return result;
        }
    }
}
