/*
 * Callbacks for the common and special article lists and for releasing an article in either
 * variant, each with an error method, plus progress toggles.
 */
package com.velretia.news.ui.views;

import com.velretia.model.ciku.net.response.ArticleListResp;
import com.velretia.model.ciku.net.response.ReleaseArticleResp;

public interface ManusctiptView {
    void getCommonArticlesResult(ArticleListResp resp);
    void getCommonArticlesError(Throwable t);

    void getSpecialArticlesResult(ArticleListResp resp);
    void getSpecialArticlesError(Throwable t);

    void showProgress();
    void hideProgress();

    /**
     * Release answers with ReleaseArticleResp from the ciku package.
     */
    void releaseCommonArticleResult(ReleaseArticleResp resp);
    void releaseCommonArticleError(Throwable t);

    void releaseSpecialArticleResult(ReleaseArticleResp resp);
    void releaseSpecialArticleError(Throwable t);
}
