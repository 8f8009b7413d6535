/*
 * Holds the phone, code and new password of a password reset as plain Strings, each null until
 * set; the class validates none of them.
 */
package com.velretia.model.net.request;

/**
 * 恢复密码
 */
public class ForgotPasswordReq {
    private String phone;
    private String code;
    private String password;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
