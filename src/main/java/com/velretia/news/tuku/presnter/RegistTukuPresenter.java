/*
 * Requests an image code, and sends a captcha with a mobile number, through a UserModel, reporting
 * to a RegistTukuView. Both methods follow one pattern: show progress when the subscriber starts
 * and forward the emitted value or error. They hide progress on either terminal event and register
 * the subscription for cancellation in onDestroy.
 */
package com.velretia.news.tuku.presnter;

import com.velretia.news.tuku.view.RegistTukuView;
import com.velretia.tukumodel.model.UserModel;
import com.velretia.tukumodel.net.response.BaseResp;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.Subscription;

public class RegistTukuPresenter  extends Presenter{

    private RegistTukuView view;
    private UserModel userModel;

    public RegistTukuPresenter(RegistTukuView view) {
        this.view = view;
        this.userModel = new UserModel();
    }


    public void getImageCode() {
        // The current time in milliseconds is passed on each call, so consecutive requests
        // normally carry different values.
        Subscription subscribe = userModel.getImageCode(System.currentTimeMillis()).subscribe(new Subscriber<ResponseBody>() {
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
                view.getImageCodeError(e);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                // The raw OkHttp ResponseBody goes to the view unparsed, so reading its content is
                // left to the view.
                view.getImageCodeResult(responseBody);
            }
        });
        addSubscription(subscribe);
    }


    /**
     * Both strings are passed to the model unchanged, and the reply arrives as a plain BaseResp.
     */
    public void sendCaptcha(String mobile, String yzm) {
        Subscription subscribe = userModel.sendCaptcha(mobile, yzm).subscribe(new Subscriber<BaseResp>() {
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
                view.sendCaptchaError(e);
            }

            @Override
            public void onNext(BaseResp baseResp) {
                view.sendCaptchaResult(baseResp);
            }
        });
        addSubscription(subscribe);
    }
}
