/*
 * Mirrors TukuShenhePresenter but loads its first page from getTukuTuigao, reusing the
 * TukuShenheView interface. init shows progress on start, forwards the result or error, and hides
 * progress on either terminal event. loadMore fetches a page from a URL through loadMoreTuku
 * without progress. Both subscriptions go to the base list for cancellation in onDestroy.
 */
package com.velretia.news.tuku.presnter;

import com.velretia.news.tuku.view.TukuShenheView;
import com.velretia.tukumodel.model.TukuModel;
import com.velretia.tukumodel.net.response.TukuResp;

import rx.Subscriber;
import rx.Subscription;

public class TukuTuigaoPresenter extends Presenter {

    /**
     * Typed as TukuShenheView, so a view written for the Shenhe list can be driven by this
     * presenter as well.
     */
    private TukuShenheView view;
    private TukuModel tukuModel;

    public TukuTuigaoPresenter(TukuShenheView view) {
        this.view = view;
        this.tukuModel = new TukuModel();
    }

    public void init() {
        Subscription subscription = tukuModel.getTukuTuigao().
                subscribe(new Subscriber<TukuResp>() {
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
        // This is the same loadMoreTuku call the other list presenters use, so paging differs only
        // by the URL passed in.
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
