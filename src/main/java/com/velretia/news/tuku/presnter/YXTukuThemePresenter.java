/*
 * Loads a first TukuResp page from getTukuTheme for a YXTukuThemeView and fetches later pages from
 * caller-supplied URLs through loadMoreTuku. init brackets its request with showProgress and
 * hideProgress, reporting through initResult or initError. loadMore reports through loadMoreResult
 * or loadMoreError without progress. Each subscription is stored in the base class so onDestroy
 * can cancel it.
 */
package com.velretia.news.tuku.presnter;

import com.velretia.news.tuku.view.YXTukuThemeView;
import com.velretia.tukumodel.model.TukuModel;
import com.velretia.tukumodel.net.response.TukuResp;

import rx.Subscriber;
import rx.Subscription;

public class YXTukuThemePresenter extends Presenter {

    private YXTukuThemeView view;
    private TukuModel tukuModel;

    public YXTukuThemePresenter(YXTukuThemeView view) {
        this.view = view;
        this.tukuModel = new TukuModel();
    }

    public void init() {
        Subscription subscription = tukuModel.getTukuTheme().subscribe(new Subscriber<TukuResp>() {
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
                // initError fires before hideProgress, so the view handles the error while the
                // indicator is still shown.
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
        Subscription subscription = tukuModel.loadMoreTuku(url).subscribe(new Subscriber<TukuResp>() {
            // Left empty because only onNext and onError reach the view, so a page request that
            // completes without emitting leaves the view uninformed.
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
