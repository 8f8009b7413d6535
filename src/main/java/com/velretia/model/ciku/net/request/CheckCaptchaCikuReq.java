/*
 * Carries the phone number, the captcha typed by the user and an appid for the captcha check
 * request, as a mutable bean with a getter and setter for each field.
 */
package com.velretia.model.ciku.net.request;

/**
 * 校验验证码
 */
public class CheckCaptchaCikuReq {
    private String phone;
    private String captcha;
    private String appid;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
