/*
 * Callbacks for the theme list or its failure, plus progress toggles.
 */
package com.velretia.news.ui.views;

import com.velretia.model.net.response.ThemeResp;

public interface ThemeView {
    void getThemeListResult(ThemeResp resp);
    void getThemeListError(Throwable t);

    void showProgress();
    void hideProgress();
}
