/*
 * Holds the phone, password and openid of a password login as Strings, each null until set, with
 * no checks on which are filled.
 */
package com.velretia.model.net.request;

/**
 * 密码登录
 */
public class LoginPasswordReq {
    private String phone;
    private String password;
    private String openid;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
