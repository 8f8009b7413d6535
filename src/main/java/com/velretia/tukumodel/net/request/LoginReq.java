/*
 * Holds the login form fields: phone, password and a phone ID, each with a getter and setter.
 */
package com.velretia.tukumodel.net.request;

/**
 * 图库登录
 */
public class LoginReq {
    private String phone;
    private String password;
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

    public String getPhoneID() {
        return phoneID;
    }

    public void setPhoneID(String phoneID) {
        this.phoneID = phoneID;
    }
}
