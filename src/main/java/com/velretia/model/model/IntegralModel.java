/*
 * Sends points requests through the IntegralApi service from RetrofitUtil: addIntegral posts one
 * type field, and getTaskIntegral takes no arguments.
 */
package com.velretia.model.model;

import com.velretia.model.api.IntegralApi;
import com.velretia.model.net.RetrofitUtil;
import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.TaskIntegralResp;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Wraps IntegralApi; requests run on the IO scheduler and results arrive on the main thread.
 */
public class IntegralModel {
    private IntegralApi integralApi;

    public IntegralModel() {
        // Needs RetrofitUtil.init first, since createApi reads the Retrofit it stores.
        integralApi = RetrofitUtil.createApi(IntegralApi.class);
    }

    /**
     * 增加积分
     * @param type one of the IntegralType values
     */
    public Observable<BaseResp> addIntegral(String type) {
        // type is sent exactly as given; a null type throws NullPointerException from
        // FormBody.Builder before the request starts.
        RequestBody requestBody = new FormBody.Builder()
                .add("type", type)
                .build();
        return integralApi.addIntegral(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 获取任务积分
     */
    public Observable<TaskIntegralResp> getTaskIntegral() {
        // Nothing is sent until subscription, and each subscriber triggers its own request.
        return integralApi.getTaskIntegral()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }
}
