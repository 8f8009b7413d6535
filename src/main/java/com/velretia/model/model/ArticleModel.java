/*
 * Sends article detail, favorite, comment and like requests through the ArticleApi service from
 * RetrofitUtil. The read calls pass their ids or url straight to ArticleApi, while sendComment and
 * support first encode their arguments as forms. Comment lists come in three forms: an article's
 * comments, the replies under one comment, and a further page fetched by a url passed whole.
 */
package com.velretia.model.model;

import android.text.TextUtils;

import com.velretia.model.api.ArticleApi;
import com.velretia.model.net.RetrofitUtil;
import com.velretia.model.net.request.SendArticleCommentReq;
import com.velretia.model.net.response.ArticleCommentListResp;
import com.velretia.model.net.response.ArticleDetailResp;
import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.CollectArticleResp;
import com.velretia.model.net.response.SendCommentResp;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Wraps ArticleApi; requests run on the IO scheduler and results arrive on the main thread.
 */
public class ArticleModel {
    private ArticleApi articleApi;

    public ArticleModel() {
        // Depends on RetrofitUtil.init having run first, since createApi reads the Retrofit it
        // stores.
        articleApi = RetrofitUtil.createApi(ArticleApi.class);
    }

    /**
     * 获取文章详情
     */
    public Observable<ArticleDetailResp> getArticleDetail(String articleId) {
        return articleApi.getArticleDetail(articleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 收藏文章
     */
    public Observable<BaseResp> collectArticle(String articleId) {
        return articleApi.collectArticle(articleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 收藏文章列表
     */
    public Observable<CollectArticleResp> getCollectArticle(String bottomID, int count) {
        // bottomID and count reach ArticleApi unchanged; count is an int here, whereas
        // MessageModel takes its count as a String.
        return articleApi.getCollectArticle(bottomID, count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 获取文章评论列表
     */
    public Observable<ArticleCommentListResp> getArticleCommentList(String articleId) {
        return articleApi.getArticleCommentList(articleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 获取一条评论的回复列表
     */
    public Observable<ArticleCommentListResp> getArticleCommentList(String articleId, String commentId) {
        // This overload adds commentId to select the replies of that one comment instead of the
        // article's top-level list.
        return articleApi.getArticleCommentList(articleId, commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 加载更多评论
     */
    public Observable<ArticleCommentListResp> loadMoreArticleCommentList(String url) {
        // The url is handed to ArticleApi as is and is not combined with an article id here.
        return articleApi.loadMoreArticleCommentList(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 发送评论
     */
    public Observable<SendCommentResp> sendComment(SendArticleCommentReq req) {
        // A top-level comment has no pid, puid or topid; each is sent only when non-empty.
        FormBody.Builder builder = new FormBody.Builder();
        // articleId and content are added without a check, so they must be non-null or
        // FormBody.Builder throws NullPointerException.
        builder.add("articleId", req.getArticleId());
        builder.add("content", req.getContent());
        // TextUtils.isEmpty is true for both null and "", so either value drops the field; for
        // example, pid "5" with puid and topid null sends articleId, content and pid only.
        if (!TextUtils.isEmpty(req.getPid())) {
            builder.add("pid", req.getPid());
        }
        if (!TextUtils.isEmpty(req.getPuid())) {
            builder.add("puid", req.getPuid());
        }
        if (!TextUtils.isEmpty(req.getTopid())) {
            builder.add("topid", req.getTopid());
        }
        return articleApi.sendArticleComment(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 给评论点赞
     */
    public Observable<BaseResp> support(String articleId, String commentId) {
        // Both ids are required form fields; a null one throws when the body is built, before any
        // request is made.
        RequestBody requestBody = new FormBody.Builder()
                .add("articleId", articleId)
                .add("commentId", commentId)
                .build();
        return articleApi.support(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }
}
