/*
 * Retrofit declarations for the curated home feed and the channel article lists. Paths resolve
 * against the base URL of the Retrofit instance that creates this interface, and the @Url methods
 * take a full URL supplied by the caller.
 */
package com.velretia.model.api;

import com.velretia.model.net.response.ArticleListResp;
import com.velretia.model.net.response.SelectResp;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 文章列表相关api
 */

public interface SelectApi {

    /**
     * The no-argument overload always requests the fixed home/index path, while the overload below
     * fetches whatever URL it is given.
     */
    @GET("home/index")
    Observable<SelectResp> getSelectArticle();

    /*获取精选页文章*/
    @GET
    Observable<SelectResp> getSelectArticle(@Url String url);

    /*获取栏目文章*/
    @GET
    Observable<ArticleListResp> getArticleList(@Url String url);

    /*获取栏目文章*/
    @GET("news/channel/{channelID}/0.json")
    Observable<ArticleListResp> getArticleList2(@Path("channelID") String channelId);

    /*加载更多精选页文章*/
    @GET
    Observable<SelectResp> loadMoreSelectArticle(@Url String url);

}
