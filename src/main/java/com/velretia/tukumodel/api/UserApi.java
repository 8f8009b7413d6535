package com.velretia.tukumodel.api;

import com.velretia.tukumodel.net.response.BaseResp;
import com.velretia.tukumodel.net.response.LoginResp;
import com.velretia.tukumodel.net.response.RegistResp;
import com.velretia.tukumodel.net.response.TixianDetailResp;
import com.velretia.tukumodel.net.response.UserInfoResp;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 用户相关api
 */
public interface UserApi {

    /**
     * 登录
     *
     * @param body
     * @return
     */
    @POST("login/phone")
    Observable<LoginResp> login(@Body RequestBody body);

    /**
     * 登录
     *
     * @param body
     * @return
     */
    @POST("login/phone")
    Observable<RegistResp> regist(@Body RequestBody body);

    /**
     * 发送短信
     *
     * @param body
     * @return
     */
    @POST("captcha/send")
    Observable<BaseResp> sendCaptcha(@Body RequestBody body);

    /**
     * 获取图片验证码
     */
    @GET("captcha/img")
    Observable<ResponseBody> getImageCode(@Query("t") long time);

    /**
     * 获取用户提现信息
     */
    @GET("own/withdraw_detail")
    Observable<TixianDetailResp> getTixianDetail();

    /**
     * 获取用户信息
     *
     * @return
     */
    @GET("user/modify_detail")
    Observable<UserInfoResp> getUserInfo();

    /**
     * 修改用户信息
     *
     * @param body
     * @return
     */
    @Multipart
    @POST("user/modify_detail")
    Observable<UserInfoResp> getUserInfo(@PartMap Map<String, RequestBody> body);
}
