package com.velretia.model.api;

import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.CashRecordResp;
import com.velretia.model.net.response.GiftListResp;
import com.velretia.model.net.response.GiftResp;
import com.velretia.model.net.response.ShopRecordResp;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 积分商城 (任务)
 */

public interface StoreApi {

    /**
     * 获取礼物详情
     *
     * @param giftId
     * @return
     */
    @GET("shop/gift_detail")
    Observable<GiftResp> getGiftDetail(@Query("gift_id") String giftId);

    /**
     * 获取礼物列表
     *
     * @return
     */
    @GET("shop/gift_list")
    Observable<GiftListResp> getGiftList();

    /**
     * 兑换
     *
     * @param body
     * @return
     */
    @POST("shop/gift_exchange")
    Observable<BaseResp> exchangeGift(@Body RequestBody body);

    /**
     * 获取提现记录
     *
     * @return
     */
    @GET("alipay/withdraw_recode")
    Observable<CashRecordResp> getCashRecord();

    /**
     * 获取兑换记录
     *
     * @param body
     * @return
     */
    @POST("own/exchange_record")
    Observable<ShopRecordResp> getShopRecord(@Body RequestBody body);

}
