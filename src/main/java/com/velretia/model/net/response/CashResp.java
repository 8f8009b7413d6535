/*
 * Response to a withdrawal request, carrying one Revenue object that reads null until setRevenue
 * is called.
 */
package com.velretia.model.net.response;

import com.velretia.model.entity.Revenue;

/**
 * 申请提现
 */

public class CashResp extends BaseResp {

    /**
     * revenue
     */
    private Revenue revenue;

    public Revenue getRevenue() {
        return revenue;
    }

    public void setRevenue(Revenue revenue) {
        this.revenue = revenue;
    }
}
