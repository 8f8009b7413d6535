/*
 * Holds a feedback submission as plain Strings, each null until its setter runs; the class
 * validates none of them.
 */
package com.velretia.model.net.request;

/**
 * 问题反馈
 */
public class SuggestReq {
    /**
     * uid, qq and phone are separate contact fields, and this class requires none of them.
     */
    private String uid;
    private String qq;
    private String phone;
    /**
     * app_version and phone_version keep their underscores in the accessor names too, as
     * getApp_version and getPhone_version.
     */
    private String app_version;
    private String phone_version;
    private String content;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getPhone_version() {
        return phone_version;
    }

    public void setPhone_version(String phone_version) {
        this.phone_version = phone_version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
