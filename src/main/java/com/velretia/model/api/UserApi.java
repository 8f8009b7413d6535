/*
 * Declares the user-account HTTP endpoints for Retrofit, which generates the implementation,
 * resolves each relative path against the base URL of the Retrofit instance that creates it, and
 * wraps each call in an RxJava 1 Observable. With Retrofit's RxJava adapter, a request is sent
 * only when the Observable is subscribed, and it is sent again on each new subscription. Most POST
 * methods take a caller-built RequestBody, so the caller chooses the content type and encoding.
 * uploadImg instead sends multipart parts named by the map keys, and getImageCode returns the raw
 * response bytes, presumably for the caller to decode as an image. The interface holds no state
 * and enforces no call order, so any sequence, such as requesting a captcha before checking it, is
 * up to the caller.
 */
package com.velretia.model.api;

import com.velretia.model.ciku.net.response.CheckCaptchaCikuResp;
import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.BindThridResp;
import com.velretia.model.net.response.CashResp;
import com.velretia.model.net.response.GetAccountResp;
import com.velretia.model.net.response.IntegralResp;
import com.velretia.model.net.response.LoginResp;
import com.velretia.model.net.response.ModifyImageResp;
import com.velretia.model.net.response.RegistResponse;
import com.velretia.model.net.response.RevenueResp;
import com.velretia.model.net.response.SignResp;
import com.velretia.model.net.response.UnReadMsgResp;
import com.velretia.model.net.response.UserInfoResp;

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
    /*通用登录*/
    @POST("user/common_login")
    Observable<LoginResp> loginPassword(@Body RequestBody body);

    /*绑定用户*/
    @POST("user/bind_user")
    Observable<BindThridResp> bindThrid(@Body RequestBody body);

    /*第三方登录*/
    @POST("user/third_login")
    Observable<LoginResp> loginThrid(@Body RequestBody body);

    /*忘记密码*/
    @POST("user/forgot_password")
    Observable<BaseResp> forgotPassword(@Body RequestBody body);

    /*发送验证码*/
    @POST("captcha/send")
    Observable<BaseResp> sendCaptcha(@Body RequestBody body);

    /*校验密码*/
    @POST("user/check_password")
    Observable<BaseResp> checkPassword(@Body RequestBody body);

    // 头像上传接口
    @Multipart
    @POST("user/upload_portrait")
    Observable<ModifyImageResp> uploadImg(@PartMap Map<String, RequestBody> map);

    /*获取更多信息, 编辑用户资料接口*/
    @POST("user/modify_reg")
    Observable<BaseResp> modifyUserInfo(@Body RequestBody body);

    /*注册*/
    @POST("user/common_reg")
    Observable<RegistResponse> regist(@Body RequestBody body);

    /*用户登出*/
    @GET("user/logout")
    Observable<BaseResp> logout();

    /*建议*/
    @POST("set/feed_back")
    Observable<BaseResp> suggest(@Body RequestBody body);

    /*获取图片验证码*/
    @GET("captcha/img")
    Observable<ResponseBody> getImageCode(@Query("t") long time);

    /*校验验证码*/
    @POST("captcha/check")
    Observable<CheckCaptchaCikuResp> checkCaptchaCiku(@Body RequestBody body);

    /**
     * Sends the phone number as a URL-encoded query parameter on a GET, so "13800000000" yields
     * user/reg_check_phone?phone=13800000000. If phone is null, Retrofit drops the parameter and
     * sends the bare path. The verdict comes back only in the BaseResp fields.
     */
    @GET("user/reg_check_phone")
    Observable<BaseResp> checkPhone(@Query("phone") String phone);

    /*查询验证码*/
    @POST("user/check_reg")
    Observable<BaseResp> checkCode(@Body RequestBody body);

    /*更换绑定手机*/
    @POST("user/change_phone_binding")
    Observable<LoginResp> changePhone(@Body RequestBody body);

    /*获取收益*/
    @GET("alipay/revenue")
    Observable<RevenueResp> getRevenue();

    /*提现*/
    @POST("alipay/withdraw")
    Observable<CashResp> cash(@Body RequestBody body);

    /*获取所有的提现账户*/
    @GET("alipay/accounts")
    Observable<GetAccountResp> getAccount();

    /*获取积分*/
    @GET("own/own_integral")
    Observable<IntegralResp> getIntegral();

    /*添加支付宝账号*/
    @POST("alipay/add_account")
    Observable<BaseResp> addAccount(@Body RequestBody body);

    /*获取用户个人资料*/
    @GET("user/get_user_detail")
    Observable<UserInfoResp> getUserInfo();

    /*签到*/
    @GET("own/user_sign")
    Observable<SignResp> sign();

    /*获取是不是有未读消息*/
    @GET("msg/check")
    Observable<UnReadMsgResp> getUnreadMsg();
}
