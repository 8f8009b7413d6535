package com.velretia.model.api;

import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.TaskIntegralResp;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 积分api(任务)
 */

public interface IntegralApi {

    /**
     * 开宝箱 领取宝箱积分接口
     *
     * @param body
     * @return
     */
    @POST("integral/add_user_integral")
    Observable<BaseResp> addIntegral(@Body RequestBody body);

    /**
     * 获取宝箱积分
     */
    @GET("own/task_center")
    Observable<TaskIntegralResp> getTaskIntegral();

}
