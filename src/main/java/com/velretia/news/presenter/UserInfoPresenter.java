/*
 * Handles user profile data for a UserInfoView through a UserModel it creates: uploading an image
 * file, submitting modified profile fields and fetching the profile. The three operations are
 * independent. Each subscribes once, sends each emitted response to the view's matching result
 * callback and any error to the matching error callback, and registers the Subscription with the
 * base Presenter. No response is cached here, so a view that needs fresh data after modifyUserInfo
 * must call getUserInfo itself.
 */
package com.velretia.news.presenter;

import com.velretia.model.model.UserModel;
import com.velretia.model.net.request.ModifyUserInfoReq;
import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.ModifyImageResp;
import com.velretia.model.net.response.UserInfoResp;
import com.velretia.news.customview.UserInfoView;

import java.io.File;

import rx.Subscriber;
import rx.Subscription;

/**
 * 用户信息Presenter
 */
public class UserInfoPresenter extends Presenter {

    private UserInfoView view;
    private UserModel userModel;

    public UserInfoPresenter(UserInfoView view) {
        this.view = view;
        userModel = new UserModel();
    }

    /**
     * 上传图片
     * @param file 文件
     */
    public void modifyImage(File file) {
        // The File is passed to uploadImage as given, and its existence or size is not checked
        // here.
        Subscription sub = userModel.uploadImage(file)
                .subscribe(new Subscriber<ModifyImageResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.modifyImageError(e);
                    }

                    @Override
                    public void onNext(ModifyImageResp modifyImageResp) {
                        view.modifyImageReuslt(modifyImageResp);
                    }
                });
        addSubscription(sub);
    }

    /**
     * 修改用户信息
     * @param modifyUserInfoReq 相关参数
     */
    public void modifyUserInfo(ModifyUserInfoReq modifyUserInfoReq){
        // The request object is forwarded unchanged. Only a BaseResp comes back, so this call does
        // not return the updated fields to the view.
        Subscription sub = userModel.modifyUserInfo(modifyUserInfoReq)
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.modifyUserInfoError(e);
                    }

                    @Override
                    public void onNext(BaseResp baseResp) {
                        view.modifyUserInfoResult(baseResp);
                    }
                });
        addSubscription(sub);
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(){
        // Completion is ignored, so the view hears only of emitted UserInfoResp values or an
        // error.
        Subscription sub = userModel.getUserInfo()
                .subscribe(new Subscriber<UserInfoResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.getUserInfoError(e);
                    }

                    @Override
                    public void onNext(UserInfoResp userInfoResp) {
                        view.getUserInfoReuslt(userInfoResp);
                    }
                });
        addSubscription(sub);
    }
}
