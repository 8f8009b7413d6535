package com.velretia.model.net.response;

/**
 * 视频列表
 */
public class VideoListResp extends BaseResp {
}
