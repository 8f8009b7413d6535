/*
 * Callbacks for the selected-article list and its further pages, each with an error method.
 */
package com.velretia.news.ui.views;

import com.velretia.model.net.response.SelectResp;

public interface SelectFragmentView {
    void getDataResp(SelectResp resp);
    void getDataError(Throwable t);

    void loadMoreSelectArticleResult(SelectResp resp);
    void loadMoreSelectArticleError(Throwable t);
}
