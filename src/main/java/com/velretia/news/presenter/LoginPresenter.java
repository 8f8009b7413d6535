/*
 * Handles account binding, third-party login and password login through UserModel, showing a
 * progress dialog on LoginView while each runs. Both login flows insert a map step that stores the
 * returned user through SharePreferencesUtil before the response reaches the view, so the stored
 * info is already in place when the result callback fires. Each Subscription goes to
 * addSubscription.
 */
package com.velretia.news.presenter;

import com.velretia.model.entity.User;
import com.velretia.model.model.UserModel;
import com.velretia.model.net.request.BindReq;
import com.velretia.model.net.request.LoginPasswordReq;
import com.velretia.model.net.request.LoginThridReq;
import com.velretia.model.net.response.BindThridResp;
import com.velretia.model.net.response.LoginResp;
import com.velretia.news.customview.LoginView;
import com.velretia.news.util.SharePreferencesUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

public class LoginPresenter extends Presenter {
	private Subscription subscription;
	private UserModel userModel;
	private LoginView view;
	public LoginPresenter(LoginView view){
		this.view=view;
		userModel=new UserModel();
	}
	/**
	 * Shows the dialog in onStart and hides it in onCompleted; onError only forwards the error to
	 * bindError.
	 */
	public void bind(BindReq bindReq){
		Subscription sub=userModel.bind(bindReq).subscribe(new Subscriber<BindThridResp>() {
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
				view.bindError(e);
			}

			@Override
			public void onNext(BindThridResp bindThridResp) {
				view.bindResult(bindThridResp);
			}
		});
		addSubscription(sub);
	}
	public void loginThrid(LoginThridReq loginThridReq){
		Subscription sub=userModel.loginThrid(loginThridReq).map(new Func1<LoginResp, LoginResp>() {
			// Runs inside the stream ahead of onNext; an exception thrown here, for example when
			// loginResp is null, is routed to onError and the view never sees the response.
			@Override
			public LoginResp call(LoginResp loginResp) {
				// persist the logged-in user when the server reports success
				if(loginResp.getError()==0){
					User user=loginResp.getData();
					// A success with no user data is still forwarded to the view, just without
					// saving anything.
					if(user!=null){
						SharePreferencesUtil.saveUserInfo(user);
					}
				}
				return loginResp;
			}
		}).subscribe(new Subscriber<LoginResp>() {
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
				view.loginThridError(e);
			}

			@Override
			public void onNext(LoginResp loginResp) {
				view.loginThridResult(loginResp);
			}
		});
		addSubscription(sub);
	}
	public void loginPassword(LoginPasswordReq loginPasswordReq){
		Subscription sub=userModel.loginPassword(loginPasswordReq).map(new Func1<LoginResp, LoginResp>() {
			@Override
			public LoginResp call(LoginResp loginResp) {
				// persist the logged-in user when the server reports success
				if(loginResp.getError()==0){
					User user=loginResp.getData();
					if(user!=null){
						SharePreferencesUtil.saveUserInfo(user);
					}
				}
				return loginResp;
			}
		}).subscribe(new Subscriber<LoginResp>() {
			@Override
			public void onStart() {
				super.onStart();
				view.showProgressDialog();
			}

			@Override
			public void onCompleted() {
				view.hideProgressDialog();
			}

			// Here the dialog is hidden after the error callback, whereas loginThrid's onError
			// does not hide it.
			@Override
			public void onError(Throwable e) {
				view.loginPasswordError(e);
				view.hideProgressDialog();
			}

			@Override
			public void onNext(LoginResp loginResp) {
				view.loginPasswordResult(loginResp);
			}
		});
		addSubscription(sub);
	}
}
