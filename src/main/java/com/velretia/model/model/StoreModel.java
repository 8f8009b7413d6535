/*
 * Sends gift catalogue, exchange and record requests through the StoreApi service from
 * RetrofitUtil. The read calls take no argument or a gift id, while exchangeGift copies all six
 * fields of an ExchangeGiftReq into one form.
 */
package com.velretia.model.model;

import com.velretia.model.api.StoreApi;
import com.velretia.model.net.RetrofitUtil;
import com.velretia.model.net.request.ExchangeGiftReq;
import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.CashRecordResp;
import com.velretia.model.net.response.GiftListResp;
import com.velretia.model.net.response.GiftResp;
import com.velretia.model.net.response.ShopRecordResp;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Wraps StoreApi; requests run on the IO scheduler and results arrive on the main thread.
 */
public class StoreModel {
    private StoreApi storeApi;

    public StoreModel() {
        // Needs RetrofitUtil.init first, since createApi reads the Retrofit it stores.
        storeApi = RetrofitUtil.createApi(StoreApi.class);
    }

    /**
     * 获取礼物列表
     */
    public Observable<GiftListResp> getGoftList() {
        // Calls StoreApi.getGiftList with no arguments; nothing is sent until subscription.
        return storeApi.getGiftList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 获取礼物详情
     */
    public Observable<GiftResp> getGiftDetail(String giftId) {
        return storeApi.getGiftDetail(giftId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 兑换
     */
    public Observable<BaseResp> exchangeGift(ExchangeGiftReq req) {
        // All six fields are added unconditionally, so each getter must return non-null or
        // FormBody.Builder throws NullPointerException before sending. cost travels as text; for
        // example, "100" is sent exactly as that string.
        RequestBody requestBody = new FormBody.Builder()
                .add("giftid", req.getGiftid())
                .add("coupon", req.getCoupon())
                .add("cost", req.getCost())
                .add("name", req.getName())
                .add("mobile", req.getMobile())
                .add("address", req.getAddress())
                .build();
        // A failed request surfaces as onError on the main thread, like the other calls here.
        return storeApi.exchangeGift(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 获取提现记录
     */
    public Observable<CashRecordResp> getCashRecord() {
        return storeApi.getCashRecord()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 获取兑换记录（无参数，发空表单）
     */
    public Observable<ShopRecordResp> getShopRecord() {
        return storeApi.getShopRecord(new FormBody.Builder().build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }
}
