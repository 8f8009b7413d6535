/*
 * Response for the app settings call, carrying an AppInfo, a Channels object, a Subscribe object
 * and a home URL string, on top of whatever BaseResp holds. Getters return the stored references
 * unchanged, so each reads null until its setter runs.
 */
package com.velretia.model.net.response;

import com.velretia.model.entity.AppInfo;
import com.velretia.model.entity.Channels;
import com.velretia.model.entity.Subscribe;

/**
 * 应用设置
 */

public class AppSettingResp extends BaseResp {

    /**
     * app
     * channel
     */
    private AppInfo app;
    private Channels channel;
    /**
     * subscribe and homeUrl are missing from the field note above but are set and read the same
     * way as app and channel.
     */
    private Subscribe subscribe;
    private String homeUrl;

    public Subscribe getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(Subscribe subscribe) {
        this.subscribe = subscribe;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public AppInfo getApp() {
        return app;
    }

    public void setApp(AppInfo app) {
        this.app = app;
    }

    public Channels getChannel() {
        return channel;
    }

    public void setChannel(Channels channel) {
        this.channel = channel;
    }
}
