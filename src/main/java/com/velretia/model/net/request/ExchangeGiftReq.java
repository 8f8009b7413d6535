/*
 * Carries the gift-exchange form that StoreModel.exchangeGift copies field by field into a request
 * body, keeping each field's name, such as giftid and coupon.
 */
package com.velretia.model.net.request;

/**
 * 兑换礼品
 */
public class ExchangeGiftReq {
    /**
     * Every field, including cost, is a String and must be set before exchangeGift, which adds all
     * six without checking for null.
     */
    private String giftid;
    private String coupon;
    private String cost;
    private String name;
    private String mobile;
    private String address;

    public String getGiftid() {
        return giftid;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
