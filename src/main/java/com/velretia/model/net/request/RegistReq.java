/*
 * Holds the registration fields as plain Strings, each null until its setter runs; the class
 * checks none of them.
 */
package com.velretia.model.net.request;

/**
 * 注册
 */
public class RegistReq {
    private String phone;
    private String password;
    private String nickname;
    /**
     * openid sits beside phone and password, and nothing here requires it.
     */
    private String openid;
    private String sex;
    /**
     * age and sex are kept as text, so a caller holding a number must convert it; for example, 30
     * is stored as "30".
     */
    private String age;
    private String code;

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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
