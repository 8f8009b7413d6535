/*
 * User profile. nickname, sex and portrait_url can be set, so an edited profile can update the
 * object, while id, phone and invitation_code are read-only. It is Serializable, so the whole
 * profile can be stored or passed.
 */
package com.velretia.model.entity;

import java.io.Serializable;

/**
 * 用户
 */
public class User implements Serializable {
    private String id;
    private String nickname;
    /**
     * sex is a String, not a number or enum.
     */
    private String sex;
    private String phone;
    private String portrait_url;
    private String invitation_code;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public String getPortrait_url() {
        return portrait_url;
    }

    public void setPortrait_url(String portrait_url) {
        this.portrait_url = portrait_url;
    }

    public String getInvitation_code() {
        return invitation_code;
    }
}
