/*
 * Callbacks for an article page covering its detail, its comment list and further pages,
 * collecting, support and sending a comment, each result paired with an error method.
 */
package com.velretia.news.ui.views;

import com.velretia.model.net.response.ArticleCommentListResp;
import com.velretia.model.net.response.ArticleDetailResp;
import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.SendCommentResp;

public interface ArticleView {
    void getArticleDetailResp(ArticleDetailResp resp);
    void getArticleDetailError(Throwable t);

    void getCommentListResult(ArticleCommentListResp resp);
    void getCommentListError(Throwable t);

    void loadMoreResult(ArticleCommentListResp resp);
    void loadMoreError(Throwable t);

    /**
     * Collecting and support both answer with the plain BaseResp.
     */
    void collectResult(BaseResp resp);
    void collectError(Throwable t);

    void supportResult(BaseResp resp);
    void supportError(Throwable t);

    void sendCommentResult(SendCommentResp resp);
    void sendCommentError(Throwable t);

}
