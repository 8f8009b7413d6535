/*
 * Fetches a TixianDetailResp from a UserModel once per getTixianDetail call and passes the
 * response or the error to a TixianView, with no progress indicator.
 */
package com.velretia.news.tuku.presnter;

import com.velretia.news.tuku.view.TixianView;
import com.velretia.tukumodel.model.UserModel;
import com.velretia.tukumodel.net.response.TixianDetailResp;

import rx.Subscriber;
import rx.Subscription;

public class TixianPresenter extends Presenter {

    private TixianView view;
    private UserModel userModel;

    public TixianPresenter(TixianView view){
        this.view = view;
        this.userModel = new UserModel();
    }

    public void getTixianDetail(){
        Subscription subscription = userModel.getTixianDetail().subscribe(new Subscriber<TixianDetailResp>() {
            // Left empty because the view is notified only from onNext and onError, and completion
            // needs no extra action.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.getTixianDetailError(e);
            }

            @Override
            public void onNext(TixianDetailResp tixianDetailResp) {
                view.getTixianDetailResult(tixianDetailResp);
            }
        });
        addSubscription(subscription);
    }
}
