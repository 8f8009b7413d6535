/*
 * Drives a Topic2View for a topic comment list through one InteractionModel. It loads the first
 * page by hdId and commentId, loads later pages by url, likes a comment and posts a new one. Each
 * method subscribes once, forwards responses and errors to dedicated view callbacks and registers
 * the Subscription with the base Presenter. Before passing the server response on, support adds
 * the comment id from its arguments and sendComment adds the text from its request, so the view
 * receives that data alongside the result.
 */
package com.velretia.news.presenter;

import com.velretia.model.model.InteractionModel;
import com.velretia.model.net.request.TopicCommentReq;
import com.velretia.model.net.response.SendTopicCommentResp;
import com.velretia.model.net.response.SupportResp;
import com.velretia.model.net.response.TopicCommentList2Resp;
import com.velretia.news.ui.views.Topic2View;

import rx.Subscriber;
import rx.Subscription;

public class Topic2Presenter extends Presenter {

    private Topic2View view;
    private InteractionModel model;

    public Topic2Presenter(Topic2View view) {
        this.view = view;
        model = new InteractionModel();
    }

    /**
     * url is passed unchanged to loadMoreTopicCommentList2. No paging state is kept here, so the
     * caller supplies each next url.
     */
    public void loadMore(String url){
        Subscription sub = model.loadMoreTopicCommentList2(url)
                .subscribe(new Subscriber<TopicCommentList2Resp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.loadMoreError(e);
                    }

                    @Override
                    public void onNext(TopicCommentList2Resp topicCommentList2Resp) {
                        view.loadMoreResult(topicCommentList2Resp);
                    }
                });
        addSubscription(sub);
    }


    /**
     * Results go to getTopicCommentList2Result and failures to getTopicCommentList2Error, with no
     * progress handling.
     */
    public void getTopicCommentList2(String hdId, String commentId) {
        Subscription sub = model.getTopicCommentList2(hdId,commentId)
                .subscribe(new Subscriber<TopicCommentList2Resp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.getTopicCommentList2Error(e);
                    }

                    @Override
                    public void onNext(TopicCommentList2Resp topicCommentList2Resp) {
                        view.getTopicCommentList2Result(topicCommentList2Resp);
                    }
                });
        addSubscription(sub);
    }

    /**
     * The argument order here is commentId then hdId, the reverse of getTopicCommentList2, and it
     * matches the order supportTopicComment takes.
     */
    public void support(String commentId,String hdId){
        Subscription sub = model.supportTopicComment(commentId,hdId)
                .subscribe(new Subscriber<SupportResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.supportError(e);
                    }

                    @Override
                    public void onNext(SupportResp supportResp) {
                        // The commentId captured from the method argument is set on the response
                        // before delivery. For example, support("15", hdId) hands the view a
                        // SupportResp that was given "15".
                        supportResp.setCommentId(commentId);
                        view.supportResult(supportResp);
                    }
                });
        addSubscription(sub);
    }

    public void sendComment(TopicCommentReq topicCommentReq){
        Subscription sub = model.sendTopicComment(topicCommentReq)
                .subscribe(new Subscriber<SendTopicCommentResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.sendCommentError(e);
                    }

                    @Override
                    public void onNext(SendTopicCommentResp sendTopicCommentResp) {
                        // Copies the request's content onto the response before delivery, so the
                        // view receives the posted text together with the server's reply.
                        sendTopicCommentResp.setContent(topicCommentReq.getContent());
                        view.sendCommentResult(sendTopicCommentResp);
                    }
                });
        addSubscription(sub);
    }
}
