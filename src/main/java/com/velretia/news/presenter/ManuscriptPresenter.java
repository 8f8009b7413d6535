/*
 * Fetches two article lists, special and common, and releases an article of either kind, passing
 * each outcome to the ManusctiptView given at construction. Each public method subscribes to an
 * ArticleModel observable and hands the subscription to Presenter.addSubscription, so onDestroy
 * can cancel requests still running. Every callback path calls view.hideProgress. Nothing in this
 * class shows progress itself.
 */
package com.velretia.news.presenter;

import com.velretia.model.ciku.model.ArticleModel;
import com.velretia.model.ciku.net.response.ArticleListResp;
import com.velretia.model.ciku.net.response.ReleaseArticleResp;
import com.velretia.news.ui.views.ManusctiptView;

import rx.Subscriber;
import rx.Subscription;

public class ManuscriptPresenter extends Presenter {
    /**
     * Receives every result and error. It is set once in the constructor and then used only from
     * the subscriber callbacks.
     */
    private ManusctiptView view;
    private ArticleModel articleModel;


    public ManuscriptPresenter(ManusctiptView view) {
        this.view = view;
        // Each presenter instance creates its own ArticleModel.
        articleModel = new ArticleModel();
    }

    public void getSpecialArticles() {
        // The fixed argument "mynull" is passed unchanged, and getCommonArticles passes the same
        // value.
        Subscription sub = articleModel.getSpecialArticles("mynull")
                .subscribe(new Subscriber<ArticleListResp>() {
                    @Override
                    public void onCompleted() {
                        view.hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // In RxJava onError and onCompleted are exclusive, so on a failed request
                        // this is the only place progress is hidden. Here it is hidden before the
                        // error is reported.
                        view.hideProgress();
                        view.getSpecialArticlesError(e);
                    }

                    @Override
                    public void onNext(ArticleListResp articleListResp) {
                        // If the observable then completes, hideProgress runs a second time in
                        // onCompleted, so the view's hideProgress must tolerate repeated calls.
                        view.getSpecialArticlesResult(articleListResp);
                        view.hideProgress();
                    }
                });
        // Registered so Presenter.onDestroy unsubscribes it if it has not finished.
        addSubscription(sub);
    }

    public void getCommonArticles() {
        Subscription sub = articleModel.getCommonArticles("mynull")
                .subscribe(new Subscriber<ArticleListResp>() {
                    @Override
                    public void onCompleted() {
                        view.hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Here the error is reported before progress is hidden, the reverse of
                        // getSpecialArticles.
                        view.getCommonArticlesError(e);
                        view.hideProgress();
                    }

                    @Override
                    public void onNext(ArticleListResp articleListResp) {
                        view.getCommonArticlesResult(articleListResp);
                        view.hideProgress();
                    }
                });
        addSubscription(sub);
    }

    public void releaseSpecialArticle(String articleid) {
        Subscription sub = articleModel.releaseSpecialArticle(articleid)
                .subscribe(new Subscriber<ReleaseArticleResp>() {
                    @Override
                    public void onCompleted() {
                        view.hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.releaseSpecialArticleError(e);
                        view.hideProgress();
                    }

                    @Override
                    public void onNext(ReleaseArticleResp baseResp) {
                        // The response is stamped with the requested id, so the view can tell
                        // which article a result belongs to when several releases are pending.
                        baseResp.setArticleid(articleid);
                        view.releaseSpecialArticleResult(baseResp);
                        view.hideProgress();
                    }
                });
        addSubscription(sub);
    }

    public void releaseCommonArticle(String articleid) {
        Subscription sub = articleModel.releaseCommonArticle(articleid)
                .subscribe(new Subscriber<ReleaseArticleResp>() {
                    @Override
                    public void onCompleted() {
                        view.hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.releaseCommonArticleError(e);
                        view.hideProgress();
                    }

                    @Override
                    public void onNext(ReleaseArticleResp baseResp) {
                        // Same stamping as releaseSpecialArticle; only the model call and the view
                        // callbacks differ.
                        baseResp.setArticleid(articleid);
                        view.releaseCommonArticleResult(baseResp);
                        view.hideProgress();
                    }
                });
        addSubscription(sub);
    }

}
