/*
 * Fetches article lists from the ciku ArticleModel in two kinds, special and common. Each kind has
 * a released form with no argument and a form that takes a url. The special calls report to one
 * shared getSpecialArticles... pair and the common calls to one getCommonArticles... pair, so the
 * view can't tell which call a list came from. Every callback path hides the progress indicator,
 * which no method here shows, so showing it is left to the view.
 */
package com.velretia.news.presenter;

import com.velretia.model.ciku.model.ArticleModel;
import com.velretia.model.ciku.net.response.ArticleListResp;
import com.velretia.news.ui.views.ArticleListCikuView;

import rx.Subscriber;
import rx.Subscription;

public class ArticleListCikuPresenter extends Presenter {

    private ArticleModel articleModel;
    private ArticleListCikuView view;

    public ArticleListCikuPresenter(ArticleListCikuView view){
        this.view = view;
        articleModel = new ArticleModel();
    }

    public void getSpecialReleasedArticles(){
        // The subscription is registered with addSubscription like the others; only the model
        // method differs from getSpecialArticles.
        Subscription subscribe = articleModel.getSpecialReleasedArticles().subscribe(new Subscriber<ArticleListResp>() {
            @Override
            public void onCompleted() {
                view.hideProgress();
            }

            @Override
            public void onError(Throwable e) {
                // Here progress is hidden before the error is reported; the other three methods
                // report first, then hide.
                view.hideProgress();
                view.getSpecialArticlesError(e);
            }

            // On success hideProgress runs after onNext and again in onCompleted, so it is called
            // at least twice per load and the view must allow repeated calls.
            @Override
            public void onNext(ArticleListResp articleListResp) {
                view.getSpecialArticlesResult(articleListResp);
                view.hideProgress();
            }
        });
        addSubscription(subscribe);
    }

    public void getCommonReleasedArticles(){
        Subscription subscribe = articleModel.getCommonReleasedArticles().subscribe(new Subscriber<ArticleListResp>() {
            @Override
            public void onCompleted() {
                view.hideProgress();
            }

            @Override
            public void onError(Throwable e) {
                view.getCommonArticlesError(e);
                view.hideProgress();
            }

            @Override
            public void onNext(ArticleListResp articleListResp) {
                view.getCommonArticlesResult(articleListResp);
                view.hideProgress();
            }
        });
        addSubscription(subscribe);
    }

    /**
     * 获取新闻列表
     */
    public void getSpecialArticles(String url){
        // The url goes to the model unchanged, and the result lands in the same view methods as
        // getSpecialReleasedArticles.
        Subscription subscribe = articleModel.getSpecialArticles(url).subscribe(new Subscriber<ArticleListResp>() {
            @Override
            public void onCompleted() {
                view.hideProgress();
            }

            @Override
            public void onError(Throwable e) {
                view.getSpecialArticlesError(e);
                view.hideProgress();
            }

            @Override
            public void onNext(ArticleListResp articleListResp) {
                view.getSpecialArticlesResult(articleListResp);
                view.hideProgress();
            }
        });
        addSubscription(subscribe);
    }

    /**
     * Mirrors getSpecialArticles for the common list: url as given, results and errors to the
     * getCommonArticles pair, progress hidden on every path.
     */
    public void getCommonArticles(String url){
        Subscription subscribe = articleModel.getCommonArticles(url).subscribe(new Subscriber<ArticleListResp>() {
            @Override
            public void onCompleted() {
                view.hideProgress();
            }

            @Override
            public void onError(Throwable e) {
                view.getCommonArticlesError(e);
                view.hideProgress();
            }

            @Override
            public void onNext(ArticleListResp articleListResp) {
                view.getCommonArticlesResult(articleListResp);
                view.hideProgress();
            }
        });
        addSubscription(subscribe);
    }


}
