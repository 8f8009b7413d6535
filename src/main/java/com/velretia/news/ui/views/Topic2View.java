/*
 * Callbacks for a topic comment list using TopicCommentList2Resp, covering the first page, further
 * pages, sending a comment and support, each with an error method.
 */
package com.velretia.news.ui.views;

import com.velretia.model.net.response.SendTopicCommentResp;
import com.velretia.model.net.response.SupportResp;
import com.velretia.model.net.response.TopicCommentList2Resp;

public interface Topic2View {
    void getTopicCommentList2Result(TopicCommentList2Resp resp);
    void getTopicCommentList2Error(Throwable t);

    void loadMoreResult(TopicCommentList2Resp resp);
    void loadMoreError(Throwable t);

    void sendCommentResult(SendTopicCommentResp resp);
    void sendCommentError(Throwable t);

    /**
     * Support answers with SupportResp, not BaseResp.
     */
    void supportResult(SupportResp resp);
    void supportError(Throwable t);
}
