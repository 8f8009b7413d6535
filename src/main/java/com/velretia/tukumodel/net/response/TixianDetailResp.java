/*
 * Extends BaseResp with a single TixianDetail and a list of TixianAccount entries; both start
 * null, and the getters hand back the stored objects themselves, not copies.
 */
package com.velretia.tukumodel.net.response;

import com.velretia.tukumodel.entity.TixianAccount;
import com.velretia.tukumodel.entity.TixianDetail;

import java.util.List;

public class TixianDetailResp extends BaseResp {
    private TixianDetail detail;
    private List<TixianAccount> data;

    public TixianDetail getDetail() {
        return detail;
    }

    public void setDetail(TixianDetail detail) {
        this.detail = detail;
    }

    public List<TixianAccount> getData() {
        return data;
    }

    public void setData(List<TixianAccount> data) {
        this.data = data;
    }
}
