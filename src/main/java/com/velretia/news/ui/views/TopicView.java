/*
 * Callbacks for a topic comment list using TopicCommentListResp, covering the first page, further
 * pages, support and sending a comment, each with an error method, plus progress toggles.
 */
package com.velretia.news.ui.views;

import com.velretia.model.net.response.SendTopicCommentResp;
import com.velretia.model.net.response.SupportResp;
import com.velretia.model.net.response.TopicCommentListResp;

public interface TopicView {
    void getTopicCommentListResult(TopicCommentListResp resp);
    void getTopicCommentListError(Throwable t);

    void loadMoreResult(TopicCommentListResp resp);
    void loadMoreError(Throwable t);

    void showProgress();
    void hideProgress();

    void supportTopicCommentResult(SupportResp resp);
    void supportTopicCommentError(Throwable t);

    /**
     * Sending answers with SendTopicCommentResp, as in Topic2View.
     */
    void sendTopicCommentResult(SendTopicCommentResp resp);
    void sendTopicCommentError(Throwable t);
}
