/*
 * Callbacks for the common and special article lists, each with an error method, plus progress
 * toggles.
 */
package com.velretia.news.ui.views;

import com.velretia.model.ciku.net.response.ArticleListResp;

public interface ArticleListCikuView {
    /**
     * ArticleListResp here is the type from the ciku response package.
     */
    void getCommonArticlesResult(ArticleListResp resp);
    void getCommonArticlesError(Throwable t);

    void getSpecialArticlesResult(ArticleListResp resp);
    void getSpecialArticlesError(Throwable t);

    void showProgress();
    void hideProgress();
}
