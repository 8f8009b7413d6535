/*
 * Drives a comment list screen: loading a first page by id and type, paging on by url, liking,
 * posting comments and adding points. Each method subscribes to an ArticleModel or IntegralModel
 * Observable and forwards onNext and onError to the same-named ArticleComment2View methods. The
 * Subscription is then registered via addSubscription. Only sendComment shows progress; the other
 * requests report without it. Unlike ArticleCommentPresenter, the first page here needs a type as
 * well as an id.
 */
package com.velretia.news.presenter;

import com.velretia.model.model.ArticleModel;
import com.velretia.model.model.IntegralModel;
import com.velretia.model.net.request.SendArticleCommentReq;
import com.velretia.model.net.response.ArticleCommentListResp;
import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.SendCommentResp;
import com.velretia.news.ui.views.ArticleComment2View;

import rx.Subscriber;
import rx.Subscription;

public class ArticleComment2Presenter extends Presenter {

    private ArticleModel articleModel;
    private IntegralModel integralModel;
    private ArticleComment2View view;

    public ArticleComment2Presenter(ArticleComment2View view){
        this.view = view;
        articleModel = new ArticleModel();
        integralModel = new IntegralModel();
    }

    /**
     * 增加积分
     * @param type
     */
    public void addIntegral(String type){
        // All three callbacks are empty, so the points reply and any failure are dropped and the
        // view is never told.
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
     * 获取文章评论列表
     * @param url 加载更多的链接
     */
    public void loadMore(String url){
        // The url is handed to the model unchanged. The next page goes to loadMoreResult rather
        // than getListResult, so the view can tell appended pages from a first page.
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
        // id and type pass straight to the model; the reply or error goes to supportResult or
        // supportError.
        Subscription subscribe = articleModel.support(id , type).subscribe(new Subscriber<BaseResp>() {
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
     * 发评论
     * @param req
     */
    public void sendComment(SendArticleCommentReq req){
        Subscription subscribe = articleModel.sendComment(req).subscribe(new Subscriber<SendCommentResp>() {

            // onStart runs before the request is made, so the progress indicator is visible even
            // when the request fails at once.
            @Override
            public void onStart() {
                super.onStart();
                view.showProgress();
            }

            @Override
            public void onCompleted() {
                // onCompleted and onError are both terminal and at most one of them runs, so
                // hiding progress in each closes the indicator once, whichever way the request
                // ends.
                view.hideProgress();
            }

            @Override
            public void onError(Throwable e) {
                // The error is reported before progress is hidden.
                view.sendCommentError(e);
                view.hideProgress();
            }

            @Override
            public void onNext(SendCommentResp sendCommentResp) {
                // The reply's content is overwritten with the text from req, which the anonymous
                // subscriber captures, so the view shows exactly what was sent.
                sendCommentResp.setContent(req.getContent());
                view.sendCommentResult(sendCommentResp);

            }
        });
        addSubscription(subscribe);
    }

    /**
     * 获取列表
     * @param id
     * @param type
     */
    public void getList(String id, String type){
        // Uses the two-argument getArticleCommentList, passing id and type; the first page arrives
        // in getListResult.
        Subscription subscribe = articleModel.getArticleCommentList(id , type).subscribe(new Subscriber<ArticleCommentListResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.getListError(e);
            }

            @Override
            public void onNext(ArticleCommentListResp articleCommentListResp) {
                view.getListResult(articleCommentListResp);
            }
        });
        addSubscription(subscribe);
    }
}
