/*
 * Callbacks delivering a TixianDetailResp or its error.
 */
package com.velretia.news.tuku.view;

import com.velretia.tukumodel.net.response.TixianDetailResp;

public interface TixianView {
    void getTixianDetailResult(TixianDetailResp tixianDetailResp);
    void getTixianDetailError(Throwable e);
}
