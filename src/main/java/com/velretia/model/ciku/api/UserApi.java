/*
 * Declares the Retrofit endpoints for account actions and for channel, keyword, statistics and
 * settings lookups. Account calls cover registration, password recovery, login, captcha and phone
 * checks, and logout. Channel, keyword and statistics calls come in common and special pairs that
 * differ only in the path segment, while getKeyword2 exists only for the special scope. Every
 * method returns an RxJava Observable, so no request leaves until it is subscribed.
 */
package com.velretia.model.ciku.api;

import com.velretia.model.ciku.net.response.BaseResp;
import com.velretia.model.ciku.net.response.ChannelsResp;
import com.velretia.model.ciku.net.response.CheckCaptchaCikuResp;
import com.velretia.model.ciku.net.response.Keyword2Resp;
import com.velretia.model.ciku.net.response.KeywordResp;
import com.velretia.model.ciku.net.response.LoginResp;
import com.velretia.model.ciku.net.response.SettingsResp;
import com.velretia.model.ciku.net.response.StatisticsResp;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface UserApi {
    /**
     * 用户注册
     */
    @POST("user/reg_phone")
    Observable<BaseResp> registCiku(@Body RequestBody body);

    /**
     * 找回密码
     */
    @POST("user/find_password")
    Observable<BaseResp> findPassword(@Body RequestBody body);


    /**
     * 用户登录
     */
    @POST("user/login")
    Observable<LoginResp> loginCiku(@Body RequestBody body);

    /**
     * 检查验证码
     */
    @POST("captcha/check")
    Observable<CheckCaptchaCikuResp> checkCaptchaCiku(@Body RequestBody body);

    /**
     * 检查手机号码
     */
    @GET("user/reg_check_phone")
    Observable<BaseResp> checkPhone(@Query("phone") String phone);

    /**
     * 用户登出
     */
    @GET("user/logout")
    Observable<BaseResp> logout();

    /**
     * 获取频道列表(共有）
     */
    @GET("velretia/common/channels")
    Observable<ChannelsResp> getCommonChannels();

    /**
     * 获取频道列表(专有)
     */
    @GET("velretia/special/channels")
    Observable<ChannelsResp> getSpecialChannels();

    /**
     * 获取共有下的关键词
     */
    @GET("velretia/common/keywords")
    Observable<KeywordResp> getCommonKeywords(@Query("islife") int islife, @Query("channelid") String channelid);

    /**
     * 获取专有下的关键词
     */
    @GET("velretia/special/keywords")
    Observable<KeywordResp> getSpecialKeywords(@Query("islife") int islife, @Query("channelid") String channelid);

    /**
     * 获取共有关键词和关键词总数
     */
    @GET("velretia/common/stat/index")
    Observable<StatisticsResp> getCommonStatistics();

    /**
     * 获取专有 关键词和关键词总数
     */
    @GET("velretia/special/stat/index")
    Observable<StatisticsResp> getSpecialStatistics();

    /**
     * 检查设置版本
     */
    @GET("settings/check")
    Observable<SettingsResp> getSettings(@Query("v_base") String v_base, @Query("v_channel") int v_channel, @Query("v_class") int v_class);


    /**
     * 测试
     */
    @POST("picture/get")
    Observable<BaseResp> test(@Body RequestBody body);

    /**
     * 获取二级关键词
     */
    @GET("velretia/special/keywords/childs")
    Observable<Keyword2Resp> getKeyword2(@Query("keywordid") String keywordid);
}
