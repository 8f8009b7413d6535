/*
 * Callbacks for the video list or its failure, plus progress toggles.
 */
package com.velretia.news.ui.views;

import com.velretia.model.net.response.VideoListResp;

public interface VideoListView {
    void getVideoListResult(VideoListResp resp);
    void getVideoListError(Throwable t);

    void showProgress();
    void hideProgress();
}
