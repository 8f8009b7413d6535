/*
 * Fetches the gift list through a StoreModel and passes the GiftListResp to
 * view.getGiftListResult, or the error to getGiftListError. The subscription is registered so
 * onDestroy can cancel it.
 */
package com.velretia.news.presenter;

import com.velretia.model.model.StoreModel;
import com.velretia.model.net.response.GiftListResp;
import com.velretia.news.ui.views.ShopView;

import rx.Subscriber;
import rx.Subscription;

public class ShopPresenter extends Presenter{
    private ShopView view;
    private StoreModel storeModel;

    public ShopPresenter(ShopView view) {
        this.view = view;
        storeModel = new StoreModel();
    }

    public void getGiftList(){
        Subscription sub = storeModel.getGoftList()
                .subscribe(new Subscriber<GiftListResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.getGiftListError(e);
                    }

                    @Override
                    public void onNext(GiftListResp giftListResp) {
                        view.getGiftListResult(giftListResp);
                    }
                });
        // Each call adds another subscription, and earlier calls are not cancelled.
        addSubscription(sub);
    }
}
