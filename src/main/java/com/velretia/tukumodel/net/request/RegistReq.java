/*
 * Holds the registration form fields: phone, password, captcha, real name, QQ and phone ID, each
 * with a getter and setter. is_reg is fixed at construction.
 */
package com.velretia.tukumodel.net.request;

/**
 * 图库注册: 与登录同一接口，is_reg 为 1 表示注册
 */
public class RegistReq {
    private String phone;
    private String password;
    private String captcha;
    private String realname;
    private String qq;
    /**
     * This field has no setter, so every RegistReq carries "1". That value is what tells it apart
     * from a LoginReq sent to the same endpoint.
     */
    private String is_reg = "1";
    private String phoneID;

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

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    /**
     * The underscore in the getter follows the field name as it stands.
     */
    public String getIs_reg() {
        return is_reg;
    }

    public String getPhoneID() {
        return phoneID;
    }

    public void setPhoneID(String phoneID) {
        this.phoneID = phoneID;
    }
}
