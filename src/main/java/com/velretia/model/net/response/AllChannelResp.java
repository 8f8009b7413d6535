package com.velretia.model.net.response;

/**
 * 所有栏目
 */
public class AllChannelResp extends BaseResp {
}
