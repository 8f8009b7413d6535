/*
 * Callbacks for the editing screen, split into common and special variants for manuscripts,
 * article content and keyword selection, plus a keyword check and an image upload. Each result
 * method takes a response from the ciku response package and is paired with an error method.
 */
package com.velretia.news.ui.views;

import com.velretia.model.ciku.net.response.ArticleContentResp;
import com.velretia.model.ciku.net.response.BaseResp;
import com.velretia.model.ciku.net.response.ManuscriptResp;
import com.velretia.model.ciku.net.response.SelectKeywordResp;
import com.velretia.model.ciku.net.response.UploadImgResp;

public interface Edit1View {
    void getCommonManuscriptResult(ManuscriptResp resp);
    void getCommonManuscriptError(Throwable t);

    void getSpecialManuscriptResult(ManuscriptResp resp);
    void getSpecialManuscriptError(Throwable t);

    /**
     * Checks keywords and answers with the plain ciku BaseResp.
     */
    void checkKeywordcwResult(BaseResp resp);
    void checkKeywordcwError(Throwable t);

    void uploadImgResult(UploadImgResp resp);
    void uploadImgError(Throwable t);

    void getCommonArticleContentResult(ArticleContentResp resp);
    void getCommonArticleContentError(Throwable t);

    void getSpecialArticleContentResult(ArticleContentResp resp);
    void getSpecialArticleContentError(Throwable t);

    void selectCommonKeywordResult(SelectKeywordResp resp);

    void selectCommonKeywordError(Throwable t);

    void selectSpecialKeywordResult(SelectKeywordResp resp);

    void selectSpecialKeywordError(Throwable t);
}
