package com.velretia.model.api;

import com.velretia.model.net.response.ArticleCommentListResp;
import com.velretia.model.net.response.ArticleDetailResp;
import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.CollectArticleResp;
import com.velretia.model.net.response.SendCommentResp;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 文章相关api
 */
public interface ArticleApi {

    /*收藏文章*/
    @GET("favorites/add_article")
    Observable<BaseResp> collectArticle(@Query("articleId") String articleId);

    /*获取文章评论列表*/
    @GET("news/comment/{articleId}/{commentId}/0.json")
    Observable<ArticleCommentListResp> getArticleCommentList(@Path("articleId") String articleId,
                                                             @Path("commentId") String commentId);

    /*获取文章评论列表*/
    @GET("news/comment/{articleId}/0.json")
    Observable<ArticleCommentListResp> getArticleCommentList(@Path("articleId") String articleId);

    /*获取文章详情*/
    @GET("news/detail/{articleId}.json")
    Observable<ArticleDetailResp> getArticleDetail(@Path("articleId") String articleId);

    /*请求收藏文章列表数据*/
    @GET("favorites/get_articles")
    Observable<CollectArticleResp> getCollectArticle(@Query("bottomID") String bottomID,
                                                     @Query("count") int count);

    /*加载更多评论*/
    @GET
    Observable<ArticleCommentListResp> loadMoreArticleCommentList(@Url String url);

    /*发送评论*/
    @POST("comment/post")
    Observable<SendCommentResp> sendArticleComment(@Body RequestBody body);

    /*给评论点赞*/
    @POST("comment/support")
    Observable<BaseResp> support(@Body RequestBody body);

}
