/*
 * Loads system notifications and marks messages as read through one MessageModel, routing each
 * outcome to a SystemNotifyView. getNotify and loadMore both call getSystemNotify. They differ
 * only in the bottomID passed (fixed "0" versus caller-supplied) and in which pair of view
 * callbacks receives the result. readMsg sends the given ids and reports the returned BaseResp.
 * Every method registers its Subscription with the base Presenter, and none reads another's
 * result.
 */
package com.velretia.news.presenter;

import com.velretia.model.model.MessageModel;
import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.MsgCommentResp;
import com.velretia.news.ui.views.SystemNotifyView;

import rx.Subscriber;
import rx.Subscription;

public class SystemNotifyPresenter extends Presenter {
    private SystemNotifyView view;
    private MessageModel messageModel;

    public SystemNotifyPresenter(SystemNotifyView view){
        this.view = view;
        messageModel = new MessageModel();
    }

    /**
     * bottomID is passed through unchanged. The page arrives at loadMoreReuslt, or loadMoreError
     * on failure, and nothing is done on completion.
     */
    public void loadMore(String bottomID){
        Subscription sub = messageModel.getSystemNotify(bottomID)
                .subscribe(new Subscriber<MsgCommentResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.loadMoreError(e);
                    }

                    @Override
                    public void onNext(MsgCommentResp msgCommentResp) {
                        view.loadMoreReuslt(msgCommentResp);
                    }
                });
        addSubscription(sub);
    }

    /**
     * ids is forwarded unchanged as one String, and the BaseResp or error goes to the readMsg
     * callbacks.
     */
    public void readMsg(String ids){
        Subscription subscription = messageModel.readMsg(ids)
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.readMsgError(e);
                    }

                    @Override
                    public void onNext(BaseResp baseResp) {
                        view.readMsgResult(baseResp);
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Sends the same request as loadMore("0"), but reports through getNotifyResult and
     * getNotifyError instead.
     */
    public void getNotify(){
        Subscription sub = messageModel.getSystemNotify("0")
                .subscribe(new Subscriber<MsgCommentResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.getNotifyError(e);
                    }

                    @Override
                    public void onNext(MsgCommentResp msgCommentResp) {
                        view.getNotifyResult(msgCommentResp);
                    }
                });
        addSubscription(sub);
    }
}
