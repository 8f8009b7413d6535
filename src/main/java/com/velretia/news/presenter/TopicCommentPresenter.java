/*
 * Drives a TopicView for a topic's comment list through one InteractionModel instance. It loads
 * the first page by id, loads later pages by url, likes a comment and sends a new one. Every
 * method subscribes once, routes the response to a view result callback and the error to an error
 * callback, and registers its Subscription with the base Presenter. The view and the model are the
 * only fields, and no call depends on another having run first.
 */
package com.velretia.news.presenter;

import com.velretia.model.model.InteractionModel;
import com.velretia.model.net.request.TopicCommentReq;
import com.velretia.model.net.response.SendTopicCommentResp;
import com.velretia.model.net.response.SupportResp;
import com.velretia.model.net.response.TopicCommentListResp;
import com.velretia.news.ui.views.TopicView;

import rx.Subscriber;
import rx.Subscription;

public class TopicCommentPresenter extends Presenter {

    private TopicView view;
    private InteractionModel model;


    public TopicCommentPresenter(TopicView view) {
        this.view = view;
        model = new InteractionModel();
    }

    /**
     * url is forwarded unchanged, so the caller tracks which page comes next.
     */
    public void loadMore(String url){
        Subscription sub = model.loadMoreTopicCommentList(url)
                .subscribe(new Subscriber<TopicCommentListResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.loadMoreError(e);
                    }

                    @Override
                    public void onNext(TopicCommentListResp topicCommentListResp) {
                        view.loadMoreResult(topicCommentListResp);
                    }
                });
        addSubscription(sub);
    }

    /**
     * commentId is final so the anonymous Subscriber can capture it and put it on the response,
     * while hdId is only passed to the model.
     */
    public void supportTopicComment(final String commentId, String hdId){
        Subscription sub = model.supportTopicComment(commentId,hdId)
                .subscribe(new Subscriber<SupportResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.supportTopicCommentError(e);
                    }

                    @Override
                    public void onNext(SupportResp supportResp) {
                        // Puts the argument's comment id on the response before delivery. For
                        // example, liking comment "8" gives the view a SupportResp whose
                        // setCommentId was called with "8".
                        supportResp.setCommentId(commentId);
                        view.supportTopicCommentResult(supportResp);
                    }
                });
        addSubscription(sub);
    }

    /**
     * The request is final because onNext reads its content after the server replies.
     */
    public void sendComment(final TopicCommentReq topicCommentReq){
        Subscription sub = model.sendTopicComment(topicCommentReq)
                .subscribe(new Subscriber<SendTopicCommentResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.sendTopicCommentError(e);
                    }

                    @Override
                    public void onNext(SendTopicCommentResp sendTopicCommentResp) {
                        // The server reply is given the content text from the original request, so
                        // the view receives the posted text along with the reply.
                        sendTopicCommentResp.setContent(topicCommentReq.getContent());
                        view.sendTopicCommentResult(sendTopicCommentResp);
                    }
                });
        addSubscription(sub);
    }

    /**
     * id goes to getTopicCommentList. Results go to getTopicCommentListResult and failures to
     * getTopicCommentListError, with no progress handling.
     */
    public void getList(String id){
        Subscription sub = model.getTopicCommentList(id)
                .subscribe(new Subscriber<TopicCommentListResp>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.getTopicCommentListError(e);
                    }

                    @Override
                    public void onNext(TopicCommentListResp topicCommentListResp) {
                        view.getTopicCommentListResult(topicCommentListResp);
                    }
                });
        addSubscription(sub);
    }
}
