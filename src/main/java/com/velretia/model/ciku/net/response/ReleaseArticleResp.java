/*
 * Adds articleid to BaseResp; it is the only response field here with a setter.
 */
package com.velretia.model.ciku.net.response;

/**
 * 退稿
 */
public class ReleaseArticleResp extends BaseResp {
    private String articleid;

    public String getArticleid() {
        return articleid;
    }

    public void setArticleid(String articleid) {
        this.articleid = articleid;
    }
}
