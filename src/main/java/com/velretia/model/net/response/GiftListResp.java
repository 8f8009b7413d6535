package com.velretia.model.net.response;

/**
 * 礼品列表
 */
public class GiftListResp extends BaseResp {
}
