/*
 * Loads revenue and account data for a TakeCashView through a UserModel the presenter creates in
 * its constructor. getRevenue and getAccount are independent. Each subscribes to its own UserModel
 * call, forwards every emitted response to the matching view result method and any error to the
 * matching error method, and registers the Subscription with the base Presenter. Neither reads the
 * other's data, so they can be called in either order.
 */
package com.velretia.news.presenter;

import com.velretia.model.model.UserModel;
import com.velretia.model.net.response.GetAccountResp;
import com.velretia.model.net.response.RevenueResp;
import com.velretia.news.ui.views.TakeCashView;

import rx.Subscriber;
import rx.Subscription;

public class TakeCashPresenter extends Presenter {

    private TakeCashView view;
    private UserModel userModel;

    public TakeCashPresenter(TakeCashView view) {
        this.view = view;
        userModel = new UserModel();
    }


    public void getRevenue() {
        Subscription sub = userModel.getRevenue()
                .subscribe(new Subscriber<RevenueResp>() {
                    // Completion is ignored, so if the stream ends without emitting, the view gets
                    // neither getRevenueResult nor getRevenueError.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.getRevenueError(e);
                    }

                    @Override
                    public void onNext(RevenueResp revenueResp) {
                        view.getRevenueResult(revenueResp);
                    }
                });
        addSubscription(sub);
    }


    public void getAccount() {
        Subscription sub = userModel.getAccount()
                .subscribe(new Subscriber<GetAccountResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.getAccountError(e);
                    }

                    @Override
                    public void onNext(GetAccountResp getAccountResp) {
                        view.getAccountResult(getAccountResp);
                    }
                });
        addSubscription(sub);
    }
}
