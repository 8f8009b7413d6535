/*
 * Declares the Retrofit endpoints for articles, channels, sensitive words, images and keyword
 * checks. Retrofit builds the implementation and resolves each relative path against the client's
 * base URL. Most calls come in common and special pairs that differ only in the path segment after
 * velretia, so a change to one may need the same change to its twin. Every method returns an
 * RxJava Observable, which sends its request only when subscribed. POST calls take a ready-built
 * RequestBody, so callers own the encoding. Where @Headers sets a JSON Content-Type, Retrofit
 * sends that type in place of the body's own media type.
 */
package com.velretia.model.ciku.api;

import com.velretia.model.ciku.net.response.ArticleContentResp;
import com.velretia.model.ciku.net.response.ArticleListResp;
import com.velretia.model.ciku.net.response.BaseResp;
import com.velretia.model.ciku.net.response.ChannelsResp;
import com.velretia.model.ciku.net.response.CheckResp;
import com.velretia.model.ciku.net.response.ManuscriptResp;
import com.velretia.model.ciku.net.response.ReleaseArticleResp;
import com.velretia.model.ciku.net.response.SaveArticleResp;
import com.velretia.model.ciku.net.response.SelectKeywordResp;
import com.velretia.model.ciku.net.response.UploadArticleResp;
import com.velretia.model.ciku.net.response.UploadImgResp;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface ArticleApi {
    /**
     * These channels come from the article_meiti path with no common/special split, unlike
     * getCommonChannels and getSpecialChannels in UserApi, though all three return ChannelsResp.
     */
    @GET("article_meiti/channel")
    Observable<ChannelsResp> getChannels();

    //获取敏感词
    @GET
    Observable<String> getSensitiveWords(@Url String url);

    /**
     * 获取共有草稿箱中的稿件
     */
    @GET("velretia/common/article/get_caogao")
    Observable<ManuscriptResp> getCommonManuscript(@Query("articleid") String articleid);

    /**
     * 获取专有草稿箱中的稿件
     */
    @GET("velretia/special/article/get_caogao")
    Observable<ManuscriptResp> getSpecialManuscript(@Query("articleid") String articleid);

    /**
     * 保存文章到草稿箱（共有）
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("velretia/common/article/save_caogao")
    Observable<SaveArticleResp> saveCommonArticle(@Body RequestBody body);

    /**
     * 保存文章到草稿箱（专有）
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("velretia/special/article/save_caogao")
    Observable<SaveArticleResp> saveSpecialArticle(@Body RequestBody body);

    /**
     * 上传共有文章
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("velretia/common/article/upload")
    Observable<UploadArticleResp> uploadCommonArticle(@Body RequestBody body);

    /**
     * 上传专有文章
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("velretia/special/article/upload")
    Observable<UploadArticleResp> uploadSpecialArticle(@Body RequestBody body);

    /**
     * 获取共有文章内容（用于更新）
     */
    @GET("velretia/common/articles/get_article_update")
    Observable<ArticleContentResp> getCommonArticleContent(@Query("articleid") String articleid);

    /**
     * 获取专有文章内容（用于更新）
     */
    @GET("velretia/special/articles/get_article_update")
    Observable<ArticleContentResp> getSpecialArticleContent(@Query("articleid") String articleid);

    /**
     * 获取共有文章列表
     */
    @GET("velretia/common/articles")
    Observable<ArticleListResp> getCommonArticles(@Query("type") String type);

    /**
     * 获取专有文章列表
     */
    @GET("velretia/special/articles")
    Observable<ArticleListResp> getSpecialArticles(@Query("type") String type);

    /**
     * 获取共有已发布文章列表
     */
    @GET("velretia/common/article/released")
    Observable<ArticleListResp> getCommonReleasedArticles();

    /**
     * 获取已发布专有文章列表
     */
    @GET("velretia/special/article/released")
    Observable<ArticleListResp> getSpecialReleasedArticles();

    /**
     * 退稿共有文章
     */
    @POST("velretia/common/articles/abandon")
    Observable<ReleaseArticleResp> releaseCommonArticle(@Body RequestBody body);

    /**
     * 退稿专有文章
     */
    @POST("velretia/special/articles/abandon")
    Observable<ReleaseArticleResp> releaseSpecialArticle(@Body RequestBody body);

    //上传图片
    @Multipart
    @POST("img/upload")
    Observable<UploadImgResp> uploadImg(@PartMap Map<String, RequestBody> params);

    /**
     * 关键词检测
     */
    @POST("main/check_keyword_cw")
    Observable<CheckResp> requestCheck(@Body RequestBody body);

    //选中关键词
    @GET("velretia/common/keywords/select")
    Observable<SelectKeywordResp> selectCommonKeyword(@Query("keywordid") String keywordid);

    @GET("velretia/special/keywords/select")
    Observable<SelectKeywordResp> selectSpecialKeyword(@Query("keywordid") String keywordid);

    /**
     * Posts to the special-scope check path and yields only a BaseResp. requestCheck instead posts
     * to main/check_keyword_cw and yields a CheckResp. The two differ in path prefix and result
     * type, so one cannot stand in for the other.
     */
    @POST("velretia/special/article/check_keyword_cw")
    Observable<BaseResp> checkKeywordcw(@Body RequestBody body);
}
