/*
 * Handles registration checks through one UserModel. checkCode sends a phone and code pair,
 * getImageCode fetches an image for a timestamp the caller supplies, and sendCaptcha sends a phone
 * and code. Each method reports to its own pair of RegistView callbacks, and none shows or hides
 * progress. Subscriptions are registered so onDestroy can cancel pending requests.
 */
package com.velretia.news.presenter;

import com.velretia.model.model.UserModel;
import com.velretia.model.net.response.BaseResp;
import com.velretia.news.ui.views.RegistView;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.Subscription;

public class RegistPresenter extends Presenter {
    private RegistView view;
    private UserModel userModel;

    public RegistPresenter(RegistView view) {
        this.view = view;
        userModel = new UserModel();
    }

    public void checkCode(String phone, String code) {
        Subscription sub = userModel.checkCode(phone, code)
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.checkCodeError(e);
                    }

                    @Override
                    public void onNext(BaseResp baseResp) {
                        view.checkCodeResult(baseResp);
                    }
                });
        addSubscription(sub);
    }

    public void getImageCode(long t) {
        // The caller chooses t, unlike RegistCikuPresenter, which passes the current time, so a
        // reused value reaches the model unchanged.
        Subscription sub = userModel.getImageCode(t)
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.getImageCodeError(e);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // The raw ResponseBody is passed on as is, and reading it is left to the
                        // view.
                        view.getImageCodeResult(responseBody);
                    }
                });
        addSubscription(sub);
    }

    public void sendCaptcha(String phone, String code) {
        Subscription sub = userModel.sendCaptcha(phone, code)
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.sendCaptchaError(e);
                    }

                    @Override
                    public void onNext(BaseResp baseResp) {
                        view.sendCaptchaResult(baseResp);
                    }
                });
        addSubscription(sub);
    }
}
