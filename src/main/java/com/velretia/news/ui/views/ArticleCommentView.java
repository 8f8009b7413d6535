/*
 * Callbacks for an article's comment list using the same response types as ArticleComment2View,
 * each result paired with an error method, plus showing and hiding progress.
 */
package com.velretia.news.ui.views;

import com.velretia.model.net.response.ArticleCommentListResp;
import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.SendCommentResp;

public interface ArticleCommentView {
    void getArticleCommentListResult(ArticleCommentListResp resp);
    void getArticleCommentListError(Throwable t);

    /**
     * Further pages arrive in the same list response type as the first page.
     */
    void loadMoreResult(ArticleCommentListResp resp);
    void loadMoreError(Throwable t);

    void sendCommentReuslt(SendCommentResp resp);
    void sendCommentError(Throwable t);

    void supportResult(BaseResp resp);
    void supportError(Throwable t);

    void showProgress();
    void hideProgress();
}
