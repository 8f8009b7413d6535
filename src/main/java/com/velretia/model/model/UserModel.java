/*
 * Wraps the account-related server calls. Each public method packs its arguments into a form body,
 * a multipart map or nothing at all, then passes it to the matching UserApi call. Every returned
 * Observable does its work on the IO scheduler and delivers results on the Android main thread.
 * The only state is userApi, built once in the constructor and shared by every method, and the
 * class imposes no order between calls. Fields guarded by TextUtils.isEmpty are left out of the
 * body when null or zero-length, so the server sees no such key at all.
 */
package com.velretia.model.model;

import android.text.TextUtils;

import com.velretia.model.api.UserApi;
import com.velretia.model.ciku.net.request.CheckCaptchaCikuReq;
import com.velretia.model.ciku.net.response.CheckCaptchaCikuResp;
import com.velretia.model.net.RetrofitUtil;
import com.velretia.model.net.request.BindReq;
import com.velretia.model.net.request.ForgotPasswordReq;
import com.velretia.model.net.request.LoginPasswordReq;
import com.velretia.model.net.request.LoginThridReq;
import com.velretia.model.net.request.ModifyUserInfoReq;
import com.velretia.model.net.request.RegistReq;
import com.velretia.model.net.request.SuggestReq;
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

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserModel {
    /**
     * Assigned only in the constructor and never reassigned, so all calls on one UserModel go
     * through the same API proxy.
     */
    private UserApi userApi;

    public UserModel() {
        userApi = RetrofitUtil.createApi(UserApi.class);
    }

    public Observable<UnReadMsgResp> getUnreadMsg() {
        // The subscribeOn/observeOn pair used here ends every method in the class: the network
        // work runs on the IO pool, and subscribers get results on the main thread, where they can
        // update views directly.
        return userApi.getUnreadMsg()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    public Observable<CheckCaptchaCikuResp> checkCaptchaCiku(CheckCaptchaCikuReq checkCaptchaCikuReq) {
        // All three keys (phone, captcha, appid) are always added, taken straight from the request
        // object's getters.
        RequestBody requestBody = new FormBody.Builder()
                .add("phone",checkCaptchaCikuReq.getPhone())
                .add("captcha",checkCaptchaCikuReq.getCaptcha())
                .add("appid",checkCaptchaCikuReq.getAppid())
                .build();
        return userApi.checkCaptchaCiku(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    public Observable<LoginResp> changePhone(String phone) {
        // The new phone number is the only field sent, and the reply is parsed as a LoginResp
        // rather than a BaseResp.
        RequestBody requestBody = new FormBody.Builder()
                .add("phone",phone)
                .build();
        return userApi.changePhone(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    public Observable<BaseResp> checkPassword(String phone,String password) {
        // The password goes out as the form field "password", which is one of the two names
        // HttpLoggingInterceptor masks as *** in its log line.
        RequestBody requestBody = new FormBody.Builder()
                .add("phone",phone)
                .add("password",password)
                .build();
        return userApi.checkPassword(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 上传头像
     * @param file
     * @return
     */
    public Observable<ModifyImageResp> uploadImage(File file) {
        Map<String, RequestBody> photos = new HashMap<>();
        // The media type is fixed to image/jpeg, whatever format the file actually has.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        // The key closes the part name's quotes early, so a header written as name="<key>" reads
        // name="picture"; filename="avatar.jpg" for a file named avatar.jpg. This gives the part
        // both a field name and a file name.
        photos.put("picture\"; filename=\"" + file.getName(), requestBody);
        return userApi.uploadImg(photos)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 修改简介
     * @return
     */
    public Observable<BaseResp> modifyUserInfo(ModifyUserInfoReq modifyUserInfoReq) {
        FormBody.Builder builder = new FormBody.Builder();
        String nickname = modifyUserInfoReq.getNickname();
        String sex = modifyUserInfoReq.getSex();
        // nickname and sex are always sent. code is added only when it is neither null nor empty.
        builder.add("nickname", nickname);
        builder.add("sex", sex);
        String code = modifyUserInfoReq.getCode();
        if (!TextUtils.isEmpty(code)) {
            builder.add("code", code);
        }

        return userApi.modifyUserInfo(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 获取用户信息
     * @return
     */
    public Observable<UserInfoResp> getUserInfo() {
        return userApi.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 每日签到
     * @return
     */
    public Observable<SignResp> sign() {
        return userApi.sign()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 获取积分
     * @return
     */
    public Observable<IntegralResp> getIntegral() {
        return userApi.getIntegral()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 退出
     * @return
     */
    public Observable<BaseResp> logout() {
        return userApi.logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 绑定手机
     * @param bindReq
     * @return
     */
    public Observable<BindThridResp> bind(BindReq bindReq) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userid", bindReq.getUserid());
        builder.add("openid", bindReq.getOpenid());
        String phone = bindReq.getPhone();
        // The phone and password are sent together only when the phone is non-empty, and the
        // password's own emptiness is not checked. For example, phone "" with action "qq" sends
        // userid, openid, action and id, but no phone or password.
        if (!TextUtils.isEmpty(phone)) {
            builder.add("phone", phone);
            builder.add("password", bindReq.getPassword());
        }
        String action = bindReq.getAction();
        // action gates id the same way: both are sent, or neither.
        if (!TextUtils.isEmpty(action)) {
            builder.add("action", bindReq.getAction());
            builder.add("id", bindReq.getId());
        }

        return userApi.bindThrid(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 第三方登录
     * @return
     */
    public Observable<LoginResp> loginThrid(LoginThridReq loginThridReq) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("action", loginThridReq.getAction());
        builder.add("id", loginThridReq.getId());
        builder.add("openid", loginThridReq.getOpenid());
        builder.add("nickname", loginThridReq.getNickname());
        builder.add("portrait", loginThridReq.getPortrait());
        // unionid is the only optional field here. The other five fields are always added.
        String unionid = loginThridReq.getUnionid();
        if (!TextUtils.isEmpty(unionid)) {
            builder.add("unionid",unionid);
        }

        return userApi.loginThrid(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 密码登录
     * @return
     */
    public Observable<LoginResp> loginPassword(LoginPasswordReq loginReq) {
        FormBody.Builder builder = new FormBody.Builder();
        // All three fields are always sent, including openid alongside the phone and password.
        builder.add("phone", loginReq.getPhone());
        builder.add("password", loginReq.getPassword());
        builder.add("openid", loginReq.getOpenid());

        return userApi.loginPassword(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 注册
     * @return
     */
    public Observable<RegistResponse> regist(RegistReq registReq) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("phone", registReq.getPhone());
        builder.add("password", registReq.getPassword());
        builder.add("nickname", registReq.getNickname());
        builder.add("openid", registReq.getOpenid());
        builder.add("sex", registReq.getSex());
        builder.add("age", registReq.getAge());
        // Six fields are always sent, and code is added only when it is non-empty.
        String code = registReq.getCode();
        if (!TextUtils.isEmpty(code)) {
            builder.add("code", registReq.getCode());
        }
        return userApi.regist(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 获取图片验证码
     * @param time
     * @return
     */
    public Observable<ResponseBody> getImageCode(long time) {
        // The body is returned raw rather than parsed into a response class, so the caller reads
        // the image bytes itself. time is passed through unchanged.
        return userApi.getImageCode(time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 发送短信验证码
     * @param phone
     * @param code
     * @return
     */
    public Observable<BaseResp> sendCaptcha(String phone, String code) {
        // Both fields are always sent.
        FormBody requestBody = new FormBody.Builder()
                .add("phone", phone)
                .add("code", code)
                .build();

        return userApi.sendCaptcha(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 恢复密码
     * @param forgotPasswordReq
     * @return
     */
    public Observable<BaseResp> forgotPassword(ForgotPasswordReq forgotPasswordReq) {
        // The new password goes out under the key "pwd" rather than "password".
        // HttpLoggingInterceptor masks both names.
        FormBody requestBody = new FormBody.Builder()
                .add("phone", forgotPasswordReq.getPhone())
                .add("code", forgotPasswordReq.getCode())
                .add("pwd", forgotPasswordReq.getPassword())
                .build();
        return userApi.forgotPassword(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    public Observable<BaseResp> checkCode(String phone,String captcha) {
        // Sends the phone and the SMS captcha together. Unlike checkCaptchaCiku, no appid is sent.
        FormBody requestBody = new FormBody.Builder()
                .add("phone", phone)
                .add("captcha", captcha)
                .build();
        return userApi.checkCode(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 添加提现账户
     * @param account
     * @param name
     * @return
     */
    public Observable<BaseResp> addAccount(String account,String name) {
        // Both account and name are always added.
        RequestBody requestBody = new FormBody.Builder()
                .add("account",account)
                .add("name",name)
                .build();

        return userApi.addAccount(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 获取提现账户
     * @return
     */
    public Observable<GetAccountResp> getAccount() {
        return userApi.getAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 获取收益
     * @return
     */
    public Observable<RevenueResp> getRevenue() {
        return userApi.getRevenue()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 提现
     * @param id
     * @param amount
     * @return
     */
    public Observable<CashResp> cash(String id,String amount) {
        // The id argument is sent under the key "accountID".
        RequestBody requestBody = new FormBody.Builder()
                .add("accountID",id)
                .add("amount",amount)
                .build();
        return userApi.cash(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 问题反馈
     * @return
     */
    public Observable<BaseResp> suggest(SuggestReq suggestReq) {
        // uid, qq, phone and phone_version are optional. app_version, system and content are
        // always sent. For example, an empty qq and a null uid give the fields phone, app_version,
        // phone_version, system and content, in that order.
        String uid = suggestReq.getUid();
        String qq = suggestReq.getQq();
        String phone = suggestReq.getPhone();
        String app_version = suggestReq.getApp_version();
        String phone_version = suggestReq.getPhone_version();
        String content = suggestReq.getContent();
        FormBody.Builder builder = new FormBody.Builder();
        if (!TextUtils.isEmpty(uid)) {
            builder.add("uid", uid);
        }
        if (!TextUtils.isEmpty(qq)) {
            builder.add("qq", qq);
        }
        if (!TextUtils.isEmpty(phone)) {
            builder.add("phone", phone);
        }
        builder.add("app_version", app_version);
        if (!TextUtils.isEmpty(phone_version)) {
            builder.add("phone_version", phone_version);
        }
        // The platform value is fixed to "android" rather than taken from the request object.
        builder.add("system", "android");
        builder.add("content", content);
        return userApi.suggest(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }
}
