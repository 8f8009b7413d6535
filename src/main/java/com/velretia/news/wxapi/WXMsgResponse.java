/*
 * Holds profile fields that Gson fills from the userinfo reply by matching field names. It is
 * Serializable so it can travel as an intent extra.
 */
package com.velretia.news.wxapi;

import java.io.Serializable;

/**
 * The WeChat user's profile (sns/userinfo), handed to LoginActivity with the login_wechat broadcast.
 */
public class WXMsgResponse implements Serializable {
    private String openid;
    private String nickname;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
