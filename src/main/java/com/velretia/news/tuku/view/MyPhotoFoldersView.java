/*
 * Callbacks a photo-folder screen implements to receive folder-list and add-folder results or
 * errors and to show or hide progress.
 */
package com.velretia.news.tuku.view;

import com.velretia.tukumodel.net.response.AddTukuFoldeResp;
import com.velretia.tukumodel.net.response.TukuFoldersResp;

public interface MyPhotoFoldersView {
    void getTukuFoldersResult(TukuFoldersResp tukuFoldersResp);
    void getTukuFolderError(Throwable e);
    void addTukuFolderResult(AddTukuFoldeResp addTukuFoldeResp);
    void addTukuFolderError(Throwable e);
    void showProgress();
    void hideProgress();
}
