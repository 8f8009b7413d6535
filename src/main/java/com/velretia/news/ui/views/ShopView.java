/*
 * Callbacks for the gift list or its load failure.
 */
package com.velretia.news.ui.views;

import com.velretia.model.net.response.GiftListResp;

public interface ShopView {
    void getGiftListResult(GiftListResp resp);
    void getGiftListError(Throwable t);
}
