/*
 * Backs a password-reset screen with three UserModel requests: fetching an image code, sending a
 * captcha message for a phone number together with an image code, and submitting the reset. Each
 * forwards its response or error to ForgotPasswodView and registers the Subscription with
 * addSubscription; the presenter enforces no order among them.
 */
package com.velretia.news.presenter;

import com.velretia.model.model.UserModel;
import com.velretia.model.net.request.ForgotPasswordReq;
import com.velretia.model.net.response.BaseResp;
import com.velretia.news.ui.views.ForgotPasswodView;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.Subscription;

public class ForgotPasswordPresenter extends Presenter {
	private ForgotPasswodView view;
	private UserModel userModel;
	public ForgotPasswordPresenter(ForgotPasswodView view){
		this.view=view;
		userModel=new UserModel();
	}
	public void getImageCode(){
		// Passes the current time in milliseconds, so each call gives the model a different
		// argument; the raw ResponseBody is handed to the view undecoded.
		Subscription sub=userModel.getImageCode(System.currentTimeMillis()).subscribe(new Subscriber<ResponseBody>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				view.getImageCodeError(e);
			}

			@Override
			public void onNext(ResponseBody s) {
				view.getImageCodeResult(s);
			}
		});
		addSubscription(sub);
	}
	public void sendMessage(String phone,String imgcode){
		Subscription sub=userModel.sendCaptcha(phone,imgcode).subscribe(new Subscriber<BaseResp>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				view.sendMessageError(e);
			}

			@Override
			public void onNext(BaseResp baseResp) {
				view.sendMessageResult(baseResp);
			}
		});
		addSubscription(sub);
	}
	public void forgotPassword(ForgotPasswordReq forgotPasswordReq){
		Subscription sub=userModel.forgotPassword(forgotPasswordReq).subscribe(new Subscriber<BaseResp>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				view.forgotPasswordError(e);
			}

			@Override
			public void onNext(BaseResp baseResp) {
				view.forgotPasswordResult(baseResp);
			}
		});
		addSubscription(sub);
	}
}
