/*
 * Sends a BindReq through UserModel.bind for three entry points, bindPhone, bindQQ and bindWechat,
 * which issue the identical model call. They differ only in which NewTaskView callbacks receive
 * the result or error. The presenter neither inspects nor changes the BindReq, so the caller must
 * fill it in for the kind of binding wanted. Each subscription is registered with addSubscription,
 * and completion is ignored.
 */
package com.velretia.news.presenter;

import com.velretia.model.model.UserModel;
import com.velretia.model.net.request.BindReq;
import com.velretia.model.net.response.BindThridResp;
import com.velretia.news.ui.views.NewTaskView;

import rx.Subscriber;
import rx.Subscription;

public class NewTaskPresenter extends Presenter {
    private NewTaskView view;
    private UserModel userModel;

    public NewTaskPresenter(NewTaskView view) {
        this.view = view;
        userModel = new UserModel();
    }

    public void bindPhone(BindReq bindReq) {
        // This is the same model call as in bindQQ and bindWechat; choosing this method only
        // routes the outcome to bindPhoneResult or bindPhoneError.
        Subscription sub = userModel.bind(bindReq)
                .subscribe(new Subscriber<BindThridResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.bindPhoneError(e);
                    }

                    @Override
                    public void onNext(BindThridResp bindThridResp) {
                        view.bindPhoneResult(bindThridResp);
                    }
                });
        addSubscription(sub);
    }

    public void bindQQ(BindReq bindReq){
        // The request is identical to bindPhone's; only the view callbacks differ.
        Subscription sub = userModel.bind(bindReq)
                .subscribe(new Subscriber<BindThridResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.bindQQError(e);
                    }

                    @Override
                    public void onNext(BindThridResp bindThridResp) {
                        view.bindQQResult(bindThridResp);
                    }
                });
        addSubscription(sub);
    }

    public void bindWechat(BindReq bindReq){
        // The request is identical to bindPhone's; only the view callbacks differ.
        Subscription sub = userModel.bind(bindReq)
                .subscribe(new Subscriber<BindThridResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.bindWechatError(e);
                    }

                    @Override
                    public void onNext(BindThridResp bindThridResp) {
                        view.bindWechatResult(bindThridResp);
                    }
                });
        addSubscription(sub);
    }
}
