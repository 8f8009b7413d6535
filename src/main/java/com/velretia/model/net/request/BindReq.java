/*
 * Holds the fields of a bind request as plain Strings, each null until its setter runs. The class
 * does no checks, so which of the two modes a request takes depends only on which fields the
 * caller fills.
 */
package com.velretia.model.net.request;

/**
 * 绑定: 第三方账号绑定手机（phone、password），或手机账号绑定第三方（action、id）
 */
public class BindReq {
    /**
     * userid and openid sit outside both pairs named in the class comment.
     */
    private String userid;
    private String openid;
    private String phone;
    private String password;
    private String action;
    private String id;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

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
}
