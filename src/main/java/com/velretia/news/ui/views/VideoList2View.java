/*
 * Callbacks for an article comment list or its load failure.
 */
package com.velretia.news.ui.views;

import com.velretia.model.net.response.ArticleCommentListResp;

public interface VideoList2View {
    void getArticleCommentListResult(ArticleCommentListResp resp);
    void getArticleCommentListError(Throwable t);
}
