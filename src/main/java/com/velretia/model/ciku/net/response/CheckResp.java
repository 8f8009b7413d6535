package com.velretia.model.ciku.net.response;

/**
 * 关键词检测
 */
public class CheckResp extends BaseResp {
}
