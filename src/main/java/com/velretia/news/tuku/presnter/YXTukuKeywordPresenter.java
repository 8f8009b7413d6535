/*
 * Loads a first TukuResp page from getTukuKeyword for a YXTukuKeywordView and fetches later pages
 * from URLs through loadMoreTuku. init shows progress on subscription and hides it on completion,
 * or after reporting an error. loadMore forwards pages and errors without progress. Both
 * subscriptions are kept for cancellation in onDestroy.
 */
package com.velretia.news.tuku.presnter;

import com.velretia.news.tuku.view.YXTukuKeywordView;
import com.velretia.tukumodel.model.TukuModel;
import com.velretia.tukumodel.net.response.TukuResp;

import rx.Subscriber;
import rx.Subscription;

public class YXTukuKeywordPresenter extends Presenter {

    private YXTukuKeywordView view;
    private TukuModel tukuModel;

    public YXTukuKeywordPresenter(YXTukuKeywordView view) {
        this.view = view;
        this.tukuModel = new TukuModel();
    }


    public void init() {
        // In RxJava 1, onStart runs before the source begins emitting, so showProgress is called
        // even when the request fails at once.
        Subscription subscription = tukuModel.getTukuKeyword().subscribe(new Subscriber<TukuResp>() {
            @Override
            public void onStart() {
                super.onStart();
                view.showProgress();
            }

            @Override
            public void onCompleted() {
                view.hideProgress();
            }

            @Override
            public void onError(Throwable e) {
                view.initError(e);
                view.hideProgress();
            }

            @Override
            public void onNext(TukuResp tukuResp) {
                view.initResult(tukuResp);
            }
        });
        addSubscription(subscription);
    }


    public void loadMore(String url) {
        // No progress is shown here, so a slow page load shows nothing until loadMoreResult or
        // loadMoreError arrives.
        Subscription subscription = tukuModel.loadMoreTuku(url).subscribe(new Subscriber<TukuResp>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.loadMoreError(e);
            }

            @Override
            public void onNext(TukuResp tukuResp) {
                view.loadMoreResult(tukuResp);
            }
        });
        addSubscription(subscription);
    }
}
