/*
 * Callbacks for one gift's detail and its load failure.
 */
package com.velretia.news.ui.views;

import com.velretia.model.net.response.GiftResp;

public interface GiftDetailView {
    void getGiftDetailResult(GiftResp resp);
    void getGiftDetailError(Throwable t);
}
