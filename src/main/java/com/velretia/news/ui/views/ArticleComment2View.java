/*
 * Callbacks for an article comment list covering the first page, further pages, sending a comment
 * and support, each with an error method, plus progress toggles.
 */
package com.velretia.news.ui.views;

import com.velretia.model.net.response.ArticleCommentListResp;
import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.SendCommentResp;

public interface ArticleComment2View {
    void getListResult(ArticleCommentListResp resp);
    void getListError(Throwable t);

    /**
     * Further pages arrive in the same list response type as the first page.
     */
    void loadMoreResult(ArticleCommentListResp resp);
    void loadMoreError(Throwable t);

    void sendCommentResult(SendCommentResp resp);
    void sendCommentError(Throwable t);

    void supportResult(BaseResp resp);
    void supportError(Throwable t);

    void showProgress();
    void hideProgress();
}
