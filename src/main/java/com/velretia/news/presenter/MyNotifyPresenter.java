/*
 * Loads notification messages in pages and marks messages read, forwarding each outcome to the
 * MyNotifyView. getMyNotify passes "0" as the first argument to getNotify, while loadMore passes
 * the caller's bottomID in that place; both pass "20" as the second argument. The responses use
 * the same MsgCommentResp type as the comment screen. No method shows or hides progress, and each
 * subscription is registered so onDestroy can cancel it.
 */
package com.velretia.news.presenter;

import com.velretia.model.model.MessageModel;
import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.MsgCommentResp;
import com.velretia.news.ui.views.MyNotifyView;

import rx.Subscriber;
import rx.Subscription;

public class MyNotifyPresenter extends Presenter{
    private MyNotifyView view;
    private MessageModel messageModel;

    public MyNotifyPresenter(MyNotifyView view) {
        this.view = view;
        messageModel = new MessageModel();
    }

    /**
     * ids is forwarded as one string, so any joining of several ids is the caller's job.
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

    public void loadMore(String bottomID) {
        // bottomID replaces the "0" of getMyNotify. Output goes to loadMoreReuslt, so first-page
        // and later-page data reach the view separately.
        Subscription sub = messageModel.getNotify(bottomID, "20")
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

    public void getMyNotify(){
        Subscription sub = messageModel.getNotify("0", "20")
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
