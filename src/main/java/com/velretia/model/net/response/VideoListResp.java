/*
 * Holds the YXVideo list under data, with the inherited error and msg.
 */
package com.velretia.model.net.response;

import com.velretia.model.entity.YXVideo;

import java.util.List;

/**
 * 视频列表
 */
public class VideoListResp extends BaseResp {
    private List<YXVideo> data;

    public List<YXVideo> getData() {
        return data;
    }
}
