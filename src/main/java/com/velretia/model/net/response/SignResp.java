/*
 * Sign-in response carrying one string, tommorow_point, kept as text rather than a number and null
 * until set.
 */
package com.velretia.model.net.response;

/**
 * 签到接口
 */

public class SignResp extends BaseResp {

    /**
     * tommorow_point
     */
    private String tommorow_point;

    public String getTommorow_point() {
        return tommorow_point;
    }

    public void setTommorow_point(String tommorow_point) {
        this.tommorow_point = tommorow_point;
    }
}
