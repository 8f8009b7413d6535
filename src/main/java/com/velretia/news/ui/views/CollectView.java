/*
 * Callbacks for the collected-article list and its further pages, each with an error method.
 */
package com.velretia.news.ui.views;

import com.velretia.model.net.response.CollectArticleResp;

public interface CollectView {
    void getCollectArticleResult(CollectArticleResp resp);
    void getCollectArticleError(Throwable t);

    void loadMoreResult(CollectArticleResp resp);
    void loadMoreError(Throwable t);
}
