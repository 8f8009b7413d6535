package com.velretia.news.tuku.view;

import com.velretia.tukumodel.net.response.TukuResp;

/**
 * Callbacks for a paged list: first page, next page, their errors, and progress.
 */
public interface YXTukuThemeView {
    void initResult(TukuResp tukuResp);
    void initError(Throwable e);
    void loadMoreResult(TukuResp tukuResp);
    void loadMoreError(Throwable e);
    void showProgress();
    void hideProgress();
}
