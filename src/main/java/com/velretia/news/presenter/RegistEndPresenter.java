/*
 * Completes registration through one UserModel. regist submits a RegistReq with a progress dialog
 * around it, and bind submits a BindReq with no progress UI; each reports to the RegistEndView.
 * Both register their subscriptions so onDestroy can cancel them.
 */
package com.velretia.news.presenter;

import com.velretia.model.model.UserModel;
import com.velretia.model.net.request.BindReq;
import com.velretia.model.net.request.RegistReq;
import com.velretia.model.net.response.BindThridResp;
import com.velretia.model.net.response.RegistResponse;
import com.velretia.news.ui.views.RegistEndView;

import rx.Subscriber;
import rx.Subscription;

public class RegistEndPresenter extends Presenter {
    private RegistEndView view;
    private UserModel userModel;

    public RegistEndPresenter(RegistEndView view) {
        this.view = view;
        userModel = new UserModel();
    }

    public void bind(BindReq bindReq) {
        Subscription sub = userModel.bind(bindReq)
                .subscribe(new Subscriber<BindThridResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.bindUserError(e);
                    }

                    @Override
                    public void onNext(BindThridResp bindThridResp) {
                        view.bindUserResult(bindThridResp);
                    }
                });
        addSubscription(sub);
    }

    public void regist(RegistReq registReq) {
        Subscription sub = userModel.regist(registReq)
                .subscribe(new Subscriber<RegistResponse>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        view.showProgressDialog();
                    }

                    @Override
                    public void onCompleted() {
                        view.hideProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error reaches the view before the dialog is hidden.
                        view.registError(e);
                        view.hideProgressDialog();
                    }

                    @Override
                    public void onNext(RegistResponse registResponse) {
                        view.registResult(registResponse);
                    }
                });
        addSubscription(sub);
    }
}
