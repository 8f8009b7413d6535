/*
 * Response for the points page, holding one Integral object in data, null until setData is called.
 */
package com.velretia.model.net.response;

import com.velretia.model.entity.Integral;

/**
 * 我的积分页
 */

public class IntegralResp extends BaseResp {

    /**
     * data
     */
    private Integral data;

    public Integral getData() {
        return data;
    }

    public void setData(Integral data) {
        this.data = data;
    }
}
