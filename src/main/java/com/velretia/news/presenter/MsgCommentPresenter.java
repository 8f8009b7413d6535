/*
 * Loads comment messages in pages and marks messages read, forwarding each outcome to the
 * MsgCommentView. getMsgCommentList passes "0" as the first argument to getMsgComment, while
 * loadMore passes the caller's bottomID in that place; both pass "20" as the second argument.
 * readMsg is separate from paging and reports through readMsgResult or readMsgError. No method
 * shows or hides progress, and every subscription is registered for onDestroy.
 */
package com.velretia.news.presenter;

import com.velretia.model.model.MessageModel;
import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.MsgCommentResp;
import com.velretia.news.ui.views.MsgCommentView;

import rx.Subscriber;
import rx.Subscription;

public class MsgCommentPresenter extends Presenter {
    private MsgCommentView view;
    private MessageModel messageModel;

    public MsgCommentPresenter(MsgCommentView view) {
        this.view = view;
        messageModel = new MessageModel();
    }

    /**
     * ids is forwarded as a single string, so any joining of several ids must be done by the
     * caller.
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

    public void loadMore(String bottomID){
        // bottomID takes the place of the "0" used by getMsgCommentList. Results go to
        // loadMoreResult rather than getMsgCommentRestul, so the view receives first-page and
        // later-page data through different callbacks.
        Subscription sub = messageModel.getMsgComment(bottomID,"20")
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
                        view.loadMoreResult(msgCommentResp);
                    }
                });
        addSubscription(sub);
    }

    public void getMsgCommentList(){
        // This is the starting request; loadMore repeats it with the caller's bottomID in place of
        // "0".
        Subscription sub = messageModel.getMsgComment("0","20")
                .subscribe(new Subscriber<MsgCommentResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.getMsgCommentError(e);
                    }

                    @Override
                    public void onNext(MsgCommentResp msgCommentResp) {
                        view.getMsgCommentRestul(msgCommentResp);
                    }
                });
        addSubscription(sub);
    }
}
