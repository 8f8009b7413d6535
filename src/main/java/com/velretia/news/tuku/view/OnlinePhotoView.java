/*
 * Callbacks an online-photo screen implements for the first page, later pages and uploadYX
 * results, each with an error path, plus progress control.
 */
package com.velretia.news.tuku.view;

import com.velretia.tukumodel.net.response.BaseResp;
import com.velretia.tukumodel.net.response.TukuPhotoResp;

public interface OnlinePhotoView {
    void getPhotosResult(TukuPhotoResp tukuPhotoResp);
    void getPhotosError(Throwable e);
    void loadMoreResult(TukuPhotoResp tukuPhotoResp);
    void loadMoreError(Throwable e);
    void uploadYXResult(BaseResp baseResp);
    void uploadYXError(Throwable e);
    void showProgress();
    void hideProgress();
}
