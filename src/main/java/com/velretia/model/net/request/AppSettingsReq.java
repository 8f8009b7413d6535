/*
 * Request body holding two strings, v_app and v_channel, set through setters before use; both stay
 * null until set.
 */
package com.velretia.model.net.request;

/**
 * 应用设置
 */

public class AppSettingsReq {

    /**
     * v_app
     * v_channel
     */
    private String v_app;
    private String v_channel;

    public String getV_app() {
        return v_app;
    }

    public void setV_app(String v_app) {
        this.v_app = v_app;
    }

    public String getV_channel() {
        return v_channel;
    }

    public void setV_channel(String v_channel) {
        this.v_channel = v_channel;
    }
}
