/*
 * Reads and updates user info through a UserModel and reports to a UserInfoView. getUserInfo
 * fetches the current info, and uploadUserInfo sends a real name with header and idcard files.
 * Both forward the UserInfoResp or the error to the view without a progress indicator and register
 * their subscription for onDestroy.
 */
package com.velretia.news.tuku.presnter;

import com.velretia.news.tuku.view.UserInfoView;
import com.velretia.tukumodel.model.UserModel;
import com.velretia.tukumodel.net.response.UserInfoResp;

import java.io.File;

import rx.Subscriber;
import rx.Subscription;

public class UserInfoPresenter extends Presenter {

    private UserInfoView view;
    private UserModel userModel;

    public UserInfoPresenter(UserInfoView view) {
        this.view = view;
        this.userModel = new UserModel();
    }


    public void getUserInfo(){
        Subscription subscription = userModel.getUserInfo().subscribe(new Subscriber<UserInfoResp>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.getUserInfoError(e);
            }

            @Override
            public void onNext(UserInfoResp userInfoResp) {
                view.getUserInfoResult(userInfoResp);
            }
        });
        addSubscription(subscription);
    }

    /**
     * The two File arguments go straight to the model with no checks here, and the reply is the
     * same UserInfoResp type that getUserInfo receives.
     */
    public void uploadUserInfo(String realname, File header ,File idcard){
        Subscription subscription = userModel.uploadUserInfo(realname,header,idcard).subscribe(new Subscriber<UserInfoResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.uploadUserInfoError(e);
            }

            @Override
            public void onNext(UserInfoResp userInfoResp) {
                view.uploadUserInfoResult(userInfoResp);
            }
        });
        addSubscription(subscription);
    }

}
