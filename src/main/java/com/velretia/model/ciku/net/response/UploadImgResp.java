/*
 * Response carrying host and url as two separate strings with no setters, read after an upload.
 */
package com.velretia.model.ciku.net.response;

/**
 * 上传图片: 图片地址为 host + url
 */
public class UploadImgResp extends BaseResp {
    private String host;
    private String url;

    public String getHost() {
        return host;
    }

    public String getUrl() {
        return url;
    }
}
