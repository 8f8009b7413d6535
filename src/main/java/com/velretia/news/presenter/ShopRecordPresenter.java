/*
 * Fetches the shop record from a StoreModel the presenter creates itself and relays the outcome to
 * a ShopRecordView. init subscribes to storeModel.getShopRecord() once per call. Each emitted
 * ShopRecordResp goes to getRecordResult and a failure goes to getRecordError, then the
 * Subscription is handed to the base Presenter through addSubscription.
 */
package com.velretia.news.presenter;

import com.velretia.model.model.StoreModel;
import com.velretia.model.net.response.ShopRecordResp;
import com.velretia.news.ui.views.ShopRecordView;

import rx.Subscriber;
import rx.Subscription;

public class ShopRecordPresenter extends Presenter {

    private ShopRecordView view;
    private StoreModel storeModel;

    public ShopRecordPresenter(ShopRecordView view) {
        this.view = view;
        storeModel = new StoreModel();
    }


    public void init(){
        Subscription sub = storeModel.getShopRecord()
                .subscribe(new Subscriber<ShopRecordResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.getRecordError(e);
                    }

                    @Override
                    public void onNext(ShopRecordResp shopRecordResp) {
                        view.getRecordResult(shopRecordResp);
                    }
                });
        // Registers the subscription with the base Presenter, since init keeps no reference to it.
        addSubscription(sub);
    }
}
