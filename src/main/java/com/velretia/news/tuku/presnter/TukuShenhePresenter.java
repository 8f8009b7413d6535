/*
 * Loads a first page of TukuResp items through getTukuShenhe, and further pages from
 * caller-supplied URLs, for a TukuShenheView. init shows progress when subscribed and hides it on
 * completion or error; loadMore runs without progress. Results go to separate init and loadMore
 * callbacks so the view can tell the two apart. Each subscription is registered for cancellation
 * in onDestroy.
 */
package com.velretia.news.tuku.presnter;

import com.velretia.news.tuku.view.TukuShenheView;
import com.velretia.tukumodel.model.TukuModel;
import com.velretia.tukumodel.net.response.TukuResp;

import rx.Subscriber;
import rx.Subscription;

public class TukuShenhePresenter extends Presenter {

    private TukuShenheView view;
    private TukuModel tukuModel;

    public TukuShenhePresenter(TukuShenheView view) {
        this.view = view;
        this.tukuModel = new TukuModel();
}

    public void init(){
        Subscription subscription = tukuModel.getTukuShenhe().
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
                        // Here the view receives the error before progress is hidden, the reverse
                        // of the order used in the folder and photo presenters.
                        view.initError(e);
                        view.hideProgress();
                    }

                    @Override
                    public void onNext(TukuResp tukuFoldersResp) {
                        view.initResult(tukuFoldersResp);
                    }
                });
        addSubscription(subscription);
    }

    public void loadMore(String url){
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
