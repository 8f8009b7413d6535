/*
 * Loads selected articles for a SelectFragmentView in three ways. getData asks the model with no
 * argument, getSelectArticle fetches by url, and loadMore calls loadMoreSelectArticle with a url.
 * getData and getSelectArticle share the getDataResp and getDataError callbacks, so the view
 * cannot tell which of them produced a result, while loadMore has its own pair. Each subscription
 * is registered so onDestroy can cancel it.
 */
package com.velretia.news.presenter;

import com.velretia.model.model.SelectModel;
import com.velretia.model.net.response.SelectResp;
import com.velretia.news.ui.views.SelectFragmentView;

import rx.Subscriber;
import rx.Subscription;

public class SelectFragmentPresenter extends Presenter {
    private SelectFragmentView view;
    private SelectModel selectModel;

    public SelectFragmentPresenter(SelectFragmentView view) {
        this.view = view;
        selectModel = new SelectModel();
    }

    public void getSelectArticle(String url) {
        // Calls the model's getSelectArticle, which is distinct from the getSelectArticles used by
        // getData.
        Subscription sub = selectModel.getSelectArticle(url)
                .subscribe(new Subscriber<SelectResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.getDataError(e);
                    }

                    @Override
                    public void onNext(SelectResp selectResp) {
                        view.getDataResp(selectResp);
                    }
                });
        addSubscription(sub);
    }

    public void loadMore(String url) {
        Subscription sub = selectModel.loadMoreSelectArticle(url)
                .subscribe(new Subscriber<SelectResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.loadMoreSelectArticleError(e);
                    }

                    @Override
                    public void onNext(SelectResp selectResp) {
                        // Sent to a separate callback, so the view can handle extra results
                        // differently from getDataResp.
                        view.loadMoreSelectArticleResult(selectResp);
                    }
                });
        addSubscription(sub);
    }

    public void getData() {
        Subscription sub = selectModel.getSelectArticles()
                .subscribe(new Subscriber<SelectResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.getDataError(e);
                    }

                    @Override
                    public void onNext(SelectResp selectResp) {
                        view.getDataResp(selectResp);
                    }
                });
        addSubscription(sub);
    }
}
