package com.velretia.model.ciku.net.response;

/**
 * 关键词统计
 */
public class StatisticsResp extends BaseResp {
}
