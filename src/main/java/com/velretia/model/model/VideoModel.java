/*
 * Fetches the video list from the server through VideoApi, running the request on the IO scheduler
 * and delivering the result on the Android main thread.
 */
package com.velretia.model.model;

import com.velretia.model.api.VideoApi;
import com.velretia.model.net.RetrofitUtil;
import com.velretia.model.net.response.VideoListResp;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoModel {
    private VideoApi videoApi;

    public VideoModel() {
        // Built once per instance and shared by every call on it.
        videoApi = RetrofitUtil.createApi(VideoApi.class);
    }

    /**
     * 获取视频列表
     * @return
     */
    public Observable<VideoListResp> getVideoList() {
        return videoApi.getVideoList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }
}
