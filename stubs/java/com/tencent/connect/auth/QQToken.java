package com.tencent.connect.auth;

/**
 * Stand-in for the Tencent QQ Connect SDK (not served here): the open id and access token of a QQ
 * login.
 */
public class QQToken {
    private String openId;
    private String accessToken;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
