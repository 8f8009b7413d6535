/*
 * Lists and creates photo folders through a TukuModel and reports the outcome to a
 * MyPhotoFoldersView. Each public method subscribes to one model observable and shows progress
 * when the subscriber starts. It forwards each emitted response, or the error, to the view and
 * hides progress on either terminal event. The subscription is then handed to the base class so
 * onDestroy can cancel it.
 */
package com.velretia.news.tuku.presnter;

import com.velretia.news.tuku.view.MyPhotoFoldersView;
import com.velretia.tukumodel.model.TukuModel;
import com.velretia.tukumodel.net.response.AddTukuFoldeResp;
import com.velretia.tukumodel.net.response.TukuFoldersResp;

import rx.Subscriber;
import rx.Subscription;

public class MyPhotoFolderPresenter extends Presenter {

    private MyPhotoFoldersView view;
    private TukuModel tukuModel;

    public MyPhotoFolderPresenter(MyPhotoFoldersView view) {
        this.view = view;
        // The model is built here rather than passed in, so each presenter instance owns its own
        // TukuModel.
        this.tukuModel = new TukuModel();
    }

    public void getTukuFolders() {
        Subscription subscription = tukuModel.getTukuFolders().subscribe(new Subscriber<TukuFoldersResp>() {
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
                // Progress is hidden before the error callback runs, and onCompleted also hides
                // it, so the indicator closes whichever terminal event arrives.
                view.hideProgress();
                view.getTukuFolderError(e);
            }

            @Override
            public void onNext(TukuFoldersResp tukuFoldersResp) {
                view.getTukuFoldersResult(tukuFoldersResp);
            }
        });
        // Registering the subscription lets onDestroy unsubscribe the request if the presenter is
        // torn down before it finishes.
        addSubscription(subscription);
    }

    public void addTukuFolder(String folderName) {
        Subscription subscription = tukuModel.addTukuFolder(folderName).subscribe(new Subscriber<AddTukuFoldeResp>() {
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
                view.addTukuFolderError(e);
            }

            @Override
            public void onNext(AddTukuFoldeResp addTukuFoldeResp) {
                view.addTukuFolderResult(addTukuFoldeResp);
            }
        });
        addSubscription(subscription);
    }

}
