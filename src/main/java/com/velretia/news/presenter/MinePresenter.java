/*
 * Requests unread-message data, performs a sign request and fetches the integral value, each
 * through one UserModel, and reports each outcome to the MineView given at construction. The three
 * methods are independent and may be called in any order; none of them touches progress UI.
 * Results go to the matching Result callback and failures to the matching Error callback, while
 * onCompleted does nothing. Every subscription is passed to addSubscription so onDestroy can
 * cancel it.
 */
package com.velretia.news.presenter;

import com.velretia.model.model.UserModel;
import com.velretia.model.net.response.IntegralResp;
import com.velretia.model.net.response.SignResp;
import com.velretia.model.net.response.UnReadMsgResp;
import com.velretia.news.customview.MineView;

import rx.Subscriber;
import rx.Subscription;

public class MinePresenter extends Presenter {
    private MineView view;
    private UserModel userModel;

    public MinePresenter(MineView view) {
        this.view = view;
        userModel = new UserModel();
    }

    public void getUnreadMsg() {
        Subscription sub = userModel.getUnreadMsg()
                .subscribe(new Subscriber<UnReadMsgResp>() {
                    // Left empty because results and errors are handled fully in onNext and
                    // onError.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.getUnreadMsgError(e);
                    }

                    @Override
                    public void onNext(UnReadMsgResp unReadMsgResp) {
                        view.getUnreadMsgResult(unReadMsgResp);
                    }
                });
        addSubscription(sub);
    }

    public void sign() {
        Subscription sub = userModel.sign()
                .subscribe(new Subscriber<SignResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.signError(e);
                    }

                    @Override
                    public void onNext(SignResp signResp) {
                        view.signResult(signResp);
                    }
                });
        // Each call starts its own request and subscription, and earlier ones are not cancelled.
        addSubscription(sub);
    }

    public void getIntegral() {
        Subscription sub = userModel.getIntegral()
                .subscribe(new Subscriber<IntegralResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.getIntegralError(e);
                    }

                    @Override
                    public void onNext(IntegralResp integralResp) {
                        view.getIntegralResult(integralResp);
                    }
                });
        addSubscription(sub);
    }
}
