/*
 * Holds the fields of a third-party login as plain Strings, each null until its setter runs;
 * nothing here checks or fills them.
 */
package com.velretia.model.net.request;

/**
 * 第三方登录
 */
public class LoginThridReq {
    /**
     * action, id and openid are kept alongside nickname, portrait and unionid, and no rule here
     * links them; callers decide which to set.
     */
    private String action;
    private String id;
    private String openid;
    private String nickname;
    private String portrait;
    private String unionid;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
