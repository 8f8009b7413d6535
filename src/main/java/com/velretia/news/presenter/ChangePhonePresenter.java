/*
 * Runs the steps of moving an account to a new phone number through a UserModel: fetching an image
 * code, sending and checking a captcha, and changing the phone. Each method subscribes to the
 * model's Observable and forwards onNext and onError to the matching ChangePhoneView methods, with
 * onCompleted left empty. The class extends no base presenter, and none of its methods keep the
 * Subscription that subscribe returns.
 */
package com.velretia.news.presenter;

import com.velretia.model.model.UserModel;
import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.LoginResp;
import com.velretia.news.ui.views.ChangePhoneView;

import okhttp3.ResponseBody;

import rx.Subscriber;

public class ChangePhonePresenter {

    private UserModel userModel;
    private ChangePhoneView view;

    public ChangePhonePresenter(ChangePhoneView view){
        this.view = view;
        userModel = new UserModel();
    }

    /**
     * Makes the same checkCode call as AddAccountPresenter.checkCaptcha; the reply or error goes
     * to checkCaptchaResult or checkCaptchaError.
     */
    public void checkCaptcha(String mobile ,String code){
        userModel.checkCode(mobile, code).subscribe(new Subscriber<BaseResp>() {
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
    }

    /**
     * t is passed as given, and the raw ResponseBody goes to the view unparsed.
     */
    public void getImageCode(long t) {
        userModel.getImageCode(t).subscribe(new Subscriber<ResponseBody>() {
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
    }

    /**
     * 发送验证码
     * @param mobile
     */
    public void sendCaptcha(String mobile, String code){
        // mobile and code go to the model together; success reaches sendCaptchaResult and failure
        // sendCaptchaError.
        userModel.sendCaptcha(mobile, code).subscribe(new Subscriber<BaseResp>() {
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
    }

    /**
     * 换绑定手机号
     * @param code
     */
    public void changePhone(String code){
        // Only the code is sent, with no mobile argument here. The reply is a LoginResp rather
        // than a BaseResp, and the view receives it in changePhoneResult.
        userModel.changePhone(code).subscribe(new Subscriber<LoginResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.changePhoneError(e);
            }

            @Override
            public void onNext(LoginResp loginResp) {
                view.changePhoneResult(loginResp);
            }
        });
    }
}
