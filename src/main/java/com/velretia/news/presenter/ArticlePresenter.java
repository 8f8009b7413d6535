/*
 * Backs an article detail screen: loading the article by id, loading its comments and further
 * pages, liking, collecting, posting a comment and adding points. Each method subscribes to
 * ArticleModel or IntegralModel and forwards onNext and onError to the matching ArticleView
 * methods. It then registers the Subscription via addSubscription. Only getArticleDetail writes to
 * the Android log, under the tag "http", and no method here shows or hides progress.
 */
package com.velretia.news.presenter;

import android.util.Log;

import com.velretia.model.model.ArticleModel;
import com.velretia.model.model.IntegralModel;
import com.velretia.model.net.request.SendArticleCommentReq;
import com.velretia.model.net.response.ArticleCommentListResp;
import com.velretia.model.net.response.ArticleDetailResp;
import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.SendCommentResp;
import com.velretia.news.ui.views.ArticleView;

import rx.Subscriber;
import rx.Subscription;

public class ArticlePresenter extends Presenter {

    private ArticleModel articleModel;
    private ArticleView view;
    private IntegralModel integralModel;

    public ArticlePresenter(ArticleView view){
        this.view = view;
        articleModel = new ArticleModel();
        integralModel = new IntegralModel();
    }

    /**
     * 根据新闻id 获取新闻详情
     * @param id
     */
    public void getArticleDetail(String id){
        // The id is logged before the request, and the error or the reply's toString afterwards,
        // so one load can be followed in logcat by its id.
        Log.i("http", "getArticleDetail id = " + id);
        Subscription subscribe = articleModel.getArticleDetail(id).subscribe(new Subscriber<ArticleDetailResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.i("http", "getArticleDetail Throwable = " + e.toString());
                view.getArticleDetailError(e);
            }

            @Override
            public void onNext(ArticleDetailResp articleDetailResp) {
                Log.i("http", "getArticleDetail onNext = " + articleDetailResp.toString());
                view.getArticleDetailResp(articleDetailResp);
            }
        });
        addSubscription(subscribe);
    }

    /**
     * 加载更多评论
     * @param url
     */
    public void loadMore(String url){
        // The url passes through unchanged, and the page goes to loadMoreResult, apart from the
        // first page's getCommentListResult.
        Subscription subscribe = articleModel.loadMoreArticleCommentList(url).subscribe(new Subscriber<ArticleCommentListResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.loadMoreError(e);
            }

            @Override
            public void onNext(ArticleCommentListResp articleCommentListResp) {
                view.loadMoreResult(articleCommentListResp);
            }
        });
        addSubscription(subscribe);
    }

    /**
     * 点赞
     * @param id
     */
    public void support(String id, String type){
        // Likes take an id and a type; the reply or error goes to supportResult or supportError.
        Subscription subscribe = articleModel.support(id, type).subscribe(new Subscriber<BaseResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.supportError(e);
            }

            @Override
            public void onNext(BaseResp baseResp) {
                view.supportResult(baseResp);
            }
        });
        addSubscription(subscribe);
    }

    /**
     * 增加积分
     */
    public void addIntegral(String type){
        // Every callback is empty, so the points reply and any failure are dropped without telling
        // the view.
        Subscription subscribe = integralModel.addIntegral(type).subscribe(new Subscriber<BaseResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResp baseResp) {

            }
        });
        addSubscription(subscribe);

    }

    /**
     * 文章的收藏
     * @param id
     */
    public void collectArticle(String id){
        // Only the article id is sent; the reply goes to collectResult, or the failure to
        // collectError.
        Subscription subscribe = articleModel.collectArticle(id).subscribe(new Subscriber<BaseResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.collectError(e);
            }

            @Override
            public void onNext(BaseResp baseResp) {
                view.collectResult(baseResp);
            }
        });
        addSubscription(subscribe);
    }

    /**
     * 获取评论列表
     * @param id
     */
    public void getCommentList(String id){
        // Calls the one-argument getArticleCommentList with the id only; the first page arrives in
        // getCommentListResult.
        Subscription subscribe = articleModel.getArticleCommentList(id).subscribe(new Subscriber<ArticleCommentListResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.getCommentListError(e);
            }

            @Override
            public void onNext(ArticleCommentListResp articleCommentListResp) {
                view.getCommentListResult(articleCommentListResp);
            }
        });
        addSubscription(subscribe);
    }

    /**
     * No onStart override is present, so unlike the two comment presenters no progress is shown
     * while the comment is posted.
     */
    public void sendComment(SendArticleCommentReq req){

        Subscription subscribe = articleModel.sendComment(req).subscribe(new Subscriber<SendCommentResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.sendCommentError(e);
            }

            @Override
            public void onNext(SendCommentResp sendCommentResp) {
                // The reply's content is replaced by the text from req, so the view renders what
                // the user typed.
                sendCommentResp.setContent(req.getContent());
                view.sendCommentResult(sendCommentResp);
            }
        });
        addSubscription(subscribe);

    }
}
