package com.velretia.model.api;

import com.velretia.model.net.response.AllChannelResp;
import com.velretia.model.net.response.AppSettingResp;
import com.velretia.model.net.response.SelectChannelResp;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 设置中心api
 */

public interface SettingsApi {

    /*添加栏目*/
    @POST("subscribe/add")
    Observable<SelectChannelResp> addChannel(@Body RequestBody body);

    /*请求栏目*/
    @POST("subscribe/boot")
    Observable<SelectChannelResp> selectChannel(@Body RequestBody body);

    /*创建订阅*/
    @POST("subscribe/set")
    Observable<SelectChannelResp> setAllChannel(@Body RequestBody body);

    /*获取所有的栏目*/
    @GET("channel/index")
    Observable<AllChannelResp> getAllChannel();

    /*删除栏目*/
    @POST("subscribe/del")
    Observable<SelectChannelResp> deleteChannel(@Body RequestBody body);

    /*用户展示的栏目*/
    @GET("subscribe/get")
    Observable<SelectChannelResp> getSelectChannels();

    /* 获取app设置信息*/
    @POST("app/settings")
    Observable<AppSettingResp> getAppSettings(@Body RequestBody body);
}
