/*
 * Holds the logged-in user's nickname, real name and two image URLs, filled from the login and
 * user-info responses. It is Serializable so it can be stored whole; only the head image URL can
 * be changed afterwards.
 */
package com.velretia.tukumodel.entity;

import java.io.Serializable;

/**
 * 图库用户（登录后保存在 TukuSpUtil）
 */
public class User implements Serializable {
    private String nickname;
    private String realname;
    private String headImgUrl;
    private String idImgUrl;

    public String getNickname() {
        return nickname;
    }

    public String getRealname() {
        return realname;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getIdImgUrl() {
        return idImgUrl;
    }
}
