/*
 * Holds nickname, sex and code for a profile change as Strings, each null until set; sex, too, is
 * text rather than a number or enum.
 */
package com.velretia.model.net.request;

/**
 * 修改用户资料
 */
public class ModifyUserInfoReq {
    private String nickname;
    private String sex;
    private String code;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
