/*
 * Drives a registration step that checks a phone number, fetches an image code, sends a captcha
 * and checks it, reporting each outcome to the RegistCikuView. It holds two user models from
 * different packages. checkPhone goes through the ciku UserModel, while getImageCode, sendCaptcha
 * and checkCaptcha go through the other one, even though checkCaptcha sends a ciku request type.
 * sendCaptcha and checkCaptcha show progress in onStart and hide it on completion or error;
 * getImageCode hides progress only on completion. All subscriptions are registered so onDestroy
 * can cancel them.
 */
package com.velretia.news.presenter;

import com.velretia.model.ciku.model.UserModel;
import com.velretia.model.ciku.net.request.CheckCaptchaCikuReq;
import com.velretia.model.ciku.net.response.BaseResp;
import com.velretia.model.ciku.net.response.CheckCaptchaCikuResp;
import com.velretia.news.ui.views.RegistCikuView;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.Subscription;

public class RegistCikuPresenter extends Presenter {
    private RegistCikuView view;
    /**
     * This is the imported UserModel from the ciku package, and only checkPhone uses it.
     */
    private UserModel userModelCiku;
    /**
     * Fully qualified because the two UserModel classes share a simple name.
     */
    private com.velretia.model.model.UserModel userModelNews;

    public RegistCikuPresenter(RegistCikuView view) {
        this.view = view;
        userModelCiku = new UserModel();
        userModelNews = new com.velretia.model.model.UserModel();
    }

    public void checkPhone(String phone) {
        Subscription sub = userModelCiku.checkPhone(phone)
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.checkPhoneError(e);
                    }

                    @Override
                    public void onNext(BaseResp baseResp) {
                        view.checkPhoneResult(baseResp);
                    }
                });
        addSubscription(sub);
    }

    public void getImageCode() {
        // The current time in milliseconds is passed, so each call supplies a different argument
        // to the model.
        Subscription sub = userModelNews.getImageCode(System.currentTimeMillis())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        // Progress is hidden only on completion. A failed fetch goes only to
                        // getImageCodeError, leaving any shown progress unchanged.
                        view.hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.getImageCodeError(e);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        view.getImageCodeResult(responseBody);
                    }
                });
        addSubscription(sub);
    }

    public void sendCaptcha(String phone, String code) {
        Subscription sub = userModelNews.sendCaptcha(phone, code)
                .subscribe(new Subscriber<com.velretia.model.net.response.BaseResp>() {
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
                        // Because onError and onCompleted are exclusive, progress is hidden
                        // exactly once whichever way the request ends.
                        view.hideProgress();
                        view.sendCaptchaError(e);
                    }

                    @Override
                    public void onNext(com.velretia.model.net.response.BaseResp baseResp) {
                        view.sendCaptchaResult(baseResp);
                    }
                });
        addSubscription(sub);
    }

    public void checkCaptcha(CheckCaptchaCikuReq checkCaptchaCikuReq) {
        // The ciku request object is sent through the non-ciku model's checkCaptchaCiku.
        Subscription sub = userModelNews.checkCaptchaCiku(checkCaptchaCikuReq)
                .subscribe(new Subscriber<CheckCaptchaCikuResp>() {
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
                        view.checkCaptchaError(e);
                    }

                    @Override
                    public void onNext(CheckCaptchaCikuResp checkCaptchaCikuResp) {
                        view.checkCaptchaResult(checkCaptchaCikuResp);
                    }
                });
        addSubscription(sub);
    }
}
