/*
 * Holds the gift list as Gift rows, with the inherited error and msg.
 */
package com.velretia.model.net.response;

import com.velretia.model.entity.Gift;

import java.util.List;

/**
 * 礼品列表
 */
public class GiftListResp extends BaseResp {
    private List<Gift> list;

    public List<Gift> getList() {
        return list;
    }
}
