/*
 * Mutable bean carrying username, password and phoneID for a ciku login request. Each field has
 * its own getter and setter and defaults to null.
 */
package com.velretia.model.ciku.net.request;

/**
 * 词库登录
 */
public class LoginReq {
    private String username;
    private String password;
    private String phoneID;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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
