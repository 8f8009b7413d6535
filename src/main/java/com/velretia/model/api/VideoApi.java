package com.velretia.model.api;

import com.velretia.model.net.response.VideoListResp;

import retrofit2.http.GET;

import rx.Observable;

/**
 * 视频相关api
 */

public interface VideoApi {
    /*获取视频列表*/
    @GET("video/netease_list")
    Observable<VideoListResp> getVideoList();
}
