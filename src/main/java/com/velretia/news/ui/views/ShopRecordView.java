/*
 * Callbacks for the shop record list or its load failure.
 */
package com.velretia.news.ui.views;

import com.velretia.model.net.response.ShopRecordResp;

public interface ShopRecordView {
    void getRecordResult(ShopRecordResp resp);
    void getRecordError(Throwable t);
}
