/*
 * Holds one Gift under data, with the inherited error and msg.
 */
package com.velretia.model.net.response;

import com.velretia.model.entity.Gift;

/**
 * 礼品详情
 */
public class GiftResp extends BaseResp {
    private Gift data;

    public Gift getData() {
        return data;
    }
}
