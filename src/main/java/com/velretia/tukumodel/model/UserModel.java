/*
 * Wraps a UserApi client created once in the constructor, turning login, registration, captcha and
 * profile arguments into form or multipart bodies and returning each call's Observable. All
 * methods subscribe on Schedulers.io() and observe on the Android main thread, so network work
 * stays off the UI thread and callers handle results there. The model holds only the api
 * reference.
 */
package com.velretia.tukumodel.model;

import android.text.TextUtils;

import com.velretia.tukumodel.api.UserApi;
import com.velretia.tukumodel.net.TukuRetrofitUtil;
import com.velretia.tukumodel.net.request.LoginReq;
import com.velretia.tukumodel.net.request.RegistReq;
import com.velretia.tukumodel.net.response.BaseResp;
import com.velretia.tukumodel.net.response.LoginResp;
import com.velretia.tukumodel.net.response.RegistResp;
import com.velretia.tukumodel.net.response.TixianDetailResp;
import com.velretia.tukumodel.net.response.UserInfoResp;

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

    private UserApi userApi;

    public UserModel() {
        userApi = TukuRetrofitUtil.createApi(UserApi.class);
    }

    public Observable<TixianDetailResp> getTixianDetail() {
        return userApi.getTixianDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the raw ResponseBody instead of a parsed response object, so the caller decodes the
     * bytes itself; time is passed straight through.
     */
    public Observable<ResponseBody> getImageCode(Long time) {
        return userApi.getImageCode(time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<UserInfoResp> getUserInfo() {
        return userApi.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * realname is always sent as a text/plain part, while header and idCard each add an image/jpeg
     * part only when non-null; with both null the map holds just realname.
     */
    public Observable<UserInfoResp> uploadUserInfo(String realName, File header, File idCard) {
        Map<String, RequestBody> map = new HashMap<>();
        map.put("realname", RequestBody.create(MediaType.parse("text/plain"), realName));
        if (header != null) {
            RequestBody headerBody = RequestBody.create(MediaType.parse("image/jpeg"), header);
            // Uses the same quoted-key form as the photo upload: a header file h.jpg gives the key
            // head"; filename="h.jpg, so the part carries its filename.
            map.put("head\"; filename=\"" + header.getName(), headerBody);
        }
        if (idCard != null) {
            RequestBody idCardBody = RequestBody.create(MediaType.parse("image/jpeg"), idCard);
            map.put("id_card\"; filename=\"" + idCard.getName(), idCardBody);
        }

        // Sent through the map-taking getUserInfo overload and typed as a UserInfoResp.
        return userApi.getUserInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseResp> sendCaptcha(String phone, String captcha) {
        RequestBody body = new FormBody.Builder()
                .add("phone", phone)
                .add("code", captcha)
                .build();
        return userApi.sendCaptcha(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Six fields are always added from req; phoneID is appended only when it is neither null nor
     * empty, so the form has six fields without it and seven with it.
     */
    public Observable<RegistResp> regist(RegistReq req) {
        FormBody.Builder builder = new FormBody.Builder()
                .add("phone", req.getPhone())
                .add("pwd", req.getPassword())
                .add("is_reg", req.getIs_reg())
                .add("captcha", req.getCaptcha())
                .add("realname", req.getRealname())
                .add("qq", req.getQq());
        String phoneID = req.getPhoneID();
        if (!TextUtils.isEmpty(phoneID)) {
            builder.add("phoneID", phoneID);
        }
        FormBody body = builder.build();
        return userApi.regist(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * phone and pwd are always sent; as in regist, phoneID joins them only when non-empty, giving
     * two or three form fields.
     */
    public Observable<LoginResp> login(LoginReq req) {
        FormBody.Builder builder = new FormBody.Builder()
                .add("phone", req.getPhone())
                .add("pwd", req.getPassword());
        String phoneID = req.getPhoneID();
        if (!TextUtils.isEmpty(phoneID)) {
            builder.add("phoneID", phoneID);
        }
        FormBody body = builder.build();
        return userApi.login(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
