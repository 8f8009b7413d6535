/*
 * Response whose data field holds one Statistics object, beside error and msg.
 */
package com.velretia.model.ciku.net.response;

import com.velretia.model.ciku.entity.Statistics;

/**
 * 关键词统计
 */
public class StatisticsResp extends BaseResp {
    private Statistics data;

    public Statistics getData() {
        return data;
    }
}
