/*
 * Wraps the UserApi account, statistics, channel, keyword and settings endpoints as RxJava
 * Observables. Request objects and plain arguments become form-encoded bodies or are passed
 * through as parameters. Most calls run on the io scheduler and deliver their results on the
 * Android main thread. Login differs: it hashes the password, signs the fields together with a
 * timestamp through TokenUtil, and applies no schedulers. getSettings runs on the subscribing
 * thread.
 */
package com.velretia.model.ciku.model;

import com.velretia.model.ciku.api.UserApi;
import com.velretia.model.ciku.net.CikuRetrofitUtil;
import com.velretia.model.ciku.net.request.CheckCaptchaCikuReq;
import com.velretia.model.ciku.net.request.LoginReq;
import com.velretia.model.ciku.net.request.RegistCikuReq;
import com.velretia.model.ciku.net.response.BaseResp;
import com.velretia.model.ciku.net.response.ChannelsResp;
import com.velretia.model.ciku.net.response.CheckCaptchaCikuResp;
import com.velretia.model.ciku.net.response.Keyword2Resp;
import com.velretia.model.ciku.net.response.KeywordResp;
import com.velretia.model.ciku.net.response.LoginResp;
import com.velretia.model.ciku.net.response.SettingsResp;
import com.velretia.model.ciku.net.response.StatisticsResp;
import com.velretia.model.ciku.util.MD5Util;
import com.velretia.model.ciku.util.TokenUtil;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserModel {
    /**
     * Built once in the constructor and used by every method.
     */
    private UserApi userApi;

    public UserModel() {
        this.userApi = CikuRetrofitUtil.createApi(UserApi.class);
    }


    public Observable<StatisticsResp> getCommonStatistics() {
        // Like most wrappers here, the request runs on io and the result is observed on the main
        // thread.
        return userApi.getCommonStatistics()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<StatisticsResp> getSpecialStatistics() {
        return userApi.getSpecialStatistics()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseResp> findPassword(String phone, String token, String password) {
        // phone, token and password are sent as form fields in that order; the password goes out
        // as given, unlike loginCiku, which hashes it first.
        RequestBody body = new FormBody.Builder()
                .add("phone", phone)
                .add("token", token)
                .add("password", password)
                .build();
        return userApi.findPassword(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseResp> registCiku(RegistCikuReq registCikuReq) {
        // Every field of RegistCikuReq, including qq, is copied into the form, and the password is
        // not hashed here.
        RequestBody body = new FormBody.Builder()
                .add("phone", registCikuReq.getPhone())
                .add("token", registCikuReq.getToken())
                .add("password", registCikuReq.getPassword())
                .add("name", registCikuReq.getName())
                .add("qq", registCikuReq.getQq())
                .build();
        return userApi.registCiku(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<CheckCaptchaCikuResp> checkCaptchaCiku(CheckCaptchaCikuReq checkCaptchaCikuReq) {
        // appid is sent alongside phone and captcha as a third form field.
        RequestBody body = new FormBody.Builder()
                .add("phone", checkCaptchaCikuReq.getPhone())
                .add("captcha", checkCaptchaCikuReq.getCaptcha())
                .add("appid", checkCaptchaCikuReq.getAppid())
                .build();
        return userApi.checkCaptchaCiku(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    public Observable<BaseResp> checkPhone(String phone) {
        // phone is passed straight to the API method as a parameter rather than in a body.
        return userApi.checkPhone(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<LoginResp> loginCiku(LoginReq loginReq) {
        //加密
        String pwd = MD5Util.getMD5String("PASSWORD_SALT" + loginReq.getPassword());
        // By this point the password has already been replaced by the MD5 of a fixed prefix joined
        // to the raw password; that hash, not the raw text, is both signed and sent.
        long currentTime = System.currentTimeMillis();
        // A TreeMap keeps its keys sorted, so the map handed to getToken always iterates password,
        // phoneID, username, whatever order the puts happen in.
        Map<String, String> mapToken = new TreeMap<>();
        mapToken.put("username", loginReq.getUsername());
        mapToken.put("password", pwd);
        mapToken.put("phoneID", loginReq.getPhoneID());
        // currentTime goes into getToken and is also sent as rqst, so the sign field and the
        // timestamp field come from the same instant.
        String sign = TokenUtil.getToken(currentTime, mapToken);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("username", loginReq.getUsername());
        builder.add("password", pwd);
        builder.add("phoneID", loginReq.getPhoneID());
        builder.add("sign", sign);
        builder.add("rqst", String.valueOf(currentTime));
        // No schedulers are applied, so the request runs on whichever thread subscribes and the
        // caller must choose the threading.
        return userApi.loginCiku(builder.build());
    }

    public Observable<ChannelsResp> getSpecialChannels() {
        return userApi.getSpecialChannels()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ChannelsResp> getCommonChannels() {
        return userApi.getCommonChannels()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<KeywordResp> getSpecialKeywords(int islife, String channelid) {
        // islife and channelid go straight through as request parameters; getCommonKeywords does
        // the same for the common endpoint.
        return userApi.getSpecialKeywords(islife, channelid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<KeywordResp> getCommonKeywords(int islife, String channelid) {
        return userApi.getCommonKeywords(islife, channelid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Keyword2Resp> getKeyword2(String keywordid) {
        return userApi.getKeyword2(keywordid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<SettingsResp>getSettings(String v_base,int v_channel,int v_class){
        // Schedulers.immediate() with no observeOn means both the request and its result stay on
        // the subscribing thread.
        return userApi.getSettings(v_base, v_channel, v_class)
                .subscribeOn(Schedulers.immediate());
    }

    public Observable<BaseResp> logout() {
        return userApi.logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


}
