/*
 * Serves a comment screen that tells new comments apart from replies. getCommentList loads the
 * first page by article id alone, and loadMore fetches further pages by url. support likes an
 * item, addIntegral adds points without feedback, and sendComment posts with a progress indicator.
 * Results and errors go to the matching ArticleCommentView methods, and every Subscription is
 * registered through addSubscription.
 */
package com.velretia.news.presenter;

import android.text.TextUtils;

import com.velretia.model.model.ArticleModel;
import com.velretia.model.model.IntegralModel;
import com.velretia.model.net.request.SendArticleCommentReq;
import com.velretia.model.net.response.ArticleCommentListResp;
import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.SendCommentResp;
import com.velretia.news.ui.views.ArticleCommentView;

import rx.Subscriber;
import rx.Subscription;

public class ArticleCommentPresenter extends Presenter{

    private ArticleModel articleModel;
    private ArticleCommentView view;
    private IntegralModel integralModel;

    public ArticleCommentPresenter(ArticleCommentView view){
        this.view = view;
        articleModel = new ArticleModel();
        integralModel = new IntegralModel();
    }

    /**
     * 增加积分
     * @param type
     */
    public void addIntegral(String type){
        // All three callbacks are empty, so the view is never told whether points were added or
        // the request failed.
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
     * 发送评论
     * @param req
     */
    public void sendComment(SendArticleCommentReq req){
        Subscription subscribe = articleModel.sendComment(req).subscribe(new Subscriber<SendCommentResp>() {

            // Progress is shown in onStart, before the request goes out, so it covers the whole
            // round trip.
            @Override
            public void onStart() {
                super.onStart();
                view.showProgress();
            }

            @Override
            public void onCompleted() {
                // onCompleted and onError are mutually exclusive terminal events, so exactly one
                // hideProgress follows the showProgress for a request that ends.
                view.hideProgress();
            }

            @Override
            public void onError(Throwable e) {
                // The error reaches the view first, then the indicator is hidden.
                view.sendCommentError(e);
                view.hideProgress();
            }

            @Override
            public void onNext(SendCommentResp sendCommentResp) {
                // A comment counts as a reply when req has a pid. With pid "12" the huifu flag is
                // set to true; null and "" both count as empty for TextUtils.isEmpty, so the flag
                // is left as the reply set it.
                if(! TextUtils.isEmpty(req.getPid())){
                    sendCommentResp.setHuifu(true);
                }
                // The posted text is copied from req into the reply, so the view gets the content
                // it sent alongside the server's reply.
                sendCommentResp.setContent(req.getContent());
                view.sendCommentReuslt(sendCommentResp);
            }
        });

        addSubscription(subscribe);

    }

    /**
     * 点赞
     * @param id
     * @param type
     */
    public void support(String id, String type){
        // id and type pass through unchanged; the outcome goes to supportResult or supportError.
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
     * 获取评论列表
     * @param url
     */
    public void loadMore(String url){
        // The url is used as given, and the page goes to loadMoreResult, kept apart from the first
        // page's getArticleCommentListResult.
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
     * 获取文章评论列表
     */
    public void getCommentList(String id){
        // Calls the one-argument getArticleCommentList with the id only, unlike
        // ArticleComment2Presenter, which also passes a type.
        Subscription subscribe = articleModel.getArticleCommentList(id).subscribe(new Subscriber<ArticleCommentListResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.getArticleCommentListError(e);
            }

            @Override
            public void onNext(ArticleCommentListResp articleCommentListResp) {
                view.getArticleCommentListResult(articleCommentListResp);
            }
        });
        addSubscription(subscribe);
    }

}
