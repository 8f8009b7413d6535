/*
 * Response to an avatar change, carrying only the portrait_url string, which stays null until
 * setPortrait_url is called.
 */
package com.velretia.model.net.response;

/**
 * 修改头像接口
 */

public class ModifyImageResp extends BaseResp {

    /**
     * portrait_url
     */
    private String portrait_url;

    public String getPortrait_url() {
        return portrait_url;
    }

    public void setPortrait_url(String portrait_url) {
        this.portrait_url = portrait_url;
    }
}
