/*
 * Callbacks for the second editing step, covering an image upload and then saving or uploading an
 * article in common and special variants, each with an error method, plus progress toggles.
 */
package com.velretia.news.ui.views;

import com.velretia.model.ciku.net.response.SaveArticleResp;
import com.velretia.model.ciku.net.response.UploadArticleResp;
import com.velretia.model.ciku.net.response.UploadImgResp;

public interface Edit2View {
    void uploadImgResult(UploadImgResp resp);
    void uploadImgError(Throwable t);

    /**
     * Saving and uploading answer with distinct types, SaveArticleResp and UploadArticleResp.
     */
    void saveCommonArticleResult(SaveArticleResp resp);
    void saveCommonArticleError(Throwable t);

    void saveSpecialArticleResult(SaveArticleResp resp);
    void saveSpecialArticleError(Throwable t);

    void uploadCommonArticleResult(UploadArticleResp resp);
    void uploadCommonArticleError(Throwable t);

    void uploadSpecialArticleResult(UploadArticleResp resp);
    void uploadSpecialArticleError(Throwable t);

    void showProgress();
    void hideProgress();
}
