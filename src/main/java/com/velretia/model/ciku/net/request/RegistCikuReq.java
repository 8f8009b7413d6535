/*
 * Carries the fields of a ciku registration: phone, token, password, name and qq, each null until
 * set.
 */
package com.velretia.model.ciku.net.request;

/**
 * 词库注册
 */
public class RegistCikuReq {
    private String phone;
    /**
     * Holds the token returned by a successful captcha check, which CheckCaptchaCikuResp describes
     * as the registration token.
     */
    private String token;
    private String password;
    private String name;
    private String qq;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }
}
