/*
 * Fetches, pages and submits photos through a TukuModel for an OnlinePhotoView. getPhoto loads a
 * list by folder id, and loadMore fetches a further page from a URL. Both show progress on start,
 * hide it on completion or error, and forward the result. uploadYX sends an id and a picids string
 * and reports the BaseResp or the error without touching progress. Every subscription is
 * registered with the base class for cancellation in onDestroy.
 */
package com.velretia.news.tuku.presnter;

import com.velretia.news.tuku.view.OnlinePhotoView;
import com.velretia.tukumodel.model.TukuModel;
import com.velretia.tukumodel.net.response.BaseResp;
import com.velretia.tukumodel.net.response.TukuPhotoResp;

import rx.Subscriber;
import rx.Subscription;

public class OnlinePhotoPresenter extends Presenter {

    private OnlinePhotoView view;
    private TukuModel tukuModel;

    public OnlinePhotoPresenter(OnlinePhotoView view) {
        this.view = view;
        this.tukuModel = new TukuModel();
    }


    /**
     * There is no onStart override, so no progress indicator appears, and onCompleted does
     * nothing. The view learns the outcome only through uploadYXResult or uploadYXError.
     */
    public void uploadYX(String yxid, String picids) {
        Subscription subscription = tukuModel.uploadYX(yxid, picids).subscribe(new Subscriber<BaseResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.uploadYXError(e);
            }

            @Override
            public void onNext(BaseResp baseResp) {
                view.uploadYXResult(baseResp);
            }
        });
        addSubscription(subscription);
    }


    public void getPhoto(String fid) {
        Subscription subscribe = tukuModel.getPhotos(fid).subscribe(new Subscriber<TukuPhotoResp>() {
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
                view.hideProgress();
                view.getPhotosError(e);
            }

            @Override
            public void onNext(TukuPhotoResp tukuPhotoResp) {
                view.getPhotosResult(tukuPhotoResp);
            }
        });
        addSubscription(subscribe);
    }


    /**
     * Pages by a URL the caller supplies rather than by a folder id. It reports through
     * loadMoreResult and loadMoreError, which are separate from the getPhoto callbacks.
     */
    public void loadMore(String url) {
        Subscription subscribe = tukuModel.loadMorePhotos(url).subscribe(new Subscriber<TukuPhotoResp>() {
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
                view.hideProgress();
                view.loadMoreError(e);
            }

            @Override
            public void onNext(TukuPhotoResp tukuPhotoResp) {
                view.loadMoreResult(tukuPhotoResp);
            }
        });
        addSubscription(subscribe);
    }

}
