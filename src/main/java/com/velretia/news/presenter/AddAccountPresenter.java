/*
 * Forwards each step of adding a phone-bound account to a UserModel and relays the outcome to an
 * AddAccountView. Every public method starts one request on the model's Observable. It maps onNext
 * to the view's matching ...Result method and onError to its ...Error method, then hands the
 * returned Subscription to the inherited addSubscription. onCompleted is empty in all four
 * methods, so the view hears only a result or a failure. The presenter imposes no order on the
 * steps; the view decides when to fetch the image code, send or check a captcha, and add the
 * account.
 */
package com.velretia.news.presenter;

import com.velretia.model.model.UserModel;
import com.velretia.model.net.response.BaseResp;
import com.velretia.news.ui.views.AddAccountView;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.Subscription;

public class AddAccountPresenter extends Presenter {

    private AddAccountView view;
    private UserModel userModel;

    /**
     * The view is kept for the presenter's lifetime, and each presenter builds its own UserModel,
     * so no model state is shared between instances.
     */
    public AddAccountPresenter(AddAccountView view){
        this.view = view;
        userModel = new UserModel();
    }

    /**
     * t goes to the model unchanged, and the raw ResponseBody reaches the view unparsed, so
     * turning the body into an image is the view's job.
     */
    public void getImageCode(long t){
        Subscription subscribe = userModel.getImageCode(t).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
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
        addSubscription(subscribe);
    }

    public void sendCaptcha(String mobile, String inpCode){
        Subscription subscribe = userModel.sendCaptcha(mobile, inpCode).subscribe(new Subscriber<BaseResp>() {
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
        addSubscription(subscribe);
    }

    public void checkCaptcha(String mobile, String captcha){
        Subscription subscribe = userModel.checkCode(mobile, captcha).subscribe(new Subscriber<BaseResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.checkCaptchaError(e);
            }

            @Override
            public void onNext(BaseResp baseResp) {
                view.checkCaptchaResult(baseResp);
            }
        });
        addSubscription(subscribe);
    }

    /**
     * Sends the mobile and captcha in a request of its own; it does not reuse the outcome of
     * checkCaptcha.
     */
    public void addAccount(String mobile, String captcha){
        Subscription subscribe = userModel.addAccount(mobile, captcha).subscribe(new Subscriber<BaseResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.addAccountError(e);
            }

            @Override
            public void onNext(BaseResp baseResp) {
                view.addAccountResult(baseResp);
            }
        });
        addSubscription(subscribe);
    }




}
