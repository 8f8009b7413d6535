/*
 * Fetches featured and channel article lists through the SelectApi service from RetrofitUtil,
 * passing each url or channel id straight through. getSelectArticles uses the no-argument
 * getSelectArticle, and getSelectArticle takes an explicit url. Channel lists come either by url
 * or by channel id.
 */
package com.velretia.model.model;

import com.velretia.model.api.SelectApi;
import com.velretia.model.net.RetrofitUtil;
import com.velretia.model.net.response.ArticleListResp;
import com.velretia.model.net.response.SelectResp;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Wraps SelectApi; requests run on the IO scheduler and results arrive on the main thread.
 */
public class SelectModel {
    private SelectApi selectApi;

    public SelectModel() {
        // Needs RetrofitUtil.init first, since createApi reads the Retrofit it stores.
        selectApi = RetrofitUtil.createApi(SelectApi.class);
    }

    /**
     * 获取精选页文章
     */
    public Observable<SelectResp> getSelectArticles() {
        // The plural method name calls SelectApi's no-argument getSelectArticle, the singular
        // overload of the url version below.
        return selectApi.getSelectArticle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 获取精选页文章（订阅后的首页地址）
     */
    public Observable<SelectResp> getSelectArticle(String url) {
        return selectApi.getSelectArticle(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 加载更多精选页文章
     */
    public Observable<SelectResp> loadMoreSelectArticle(String url) {
        return selectApi.loadMoreSelectArticle(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 获取栏目文章
     */
    public Observable<ArticleListResp> getArticleList(String url) {
        return selectApi.getArticleList(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 获取栏目文章
     */
    public Observable<ArticleListResp> getArticleList2(String channelId) {
        // Unlike getArticleList, this takes a channel id rather than a url and passes it to
        // SelectApi unchanged.
        return selectApi.getArticleList2(channelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }
}
