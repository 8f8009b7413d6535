/*
 * Read-only record of a collected article: articleID, title, img, url, channelName and a long
 * time, all filled from responses.
 */
package com.velretia.model.entity;

/**
 * 收藏的文章
 */
public class CollectArticle {
    /**
     * articleID uses upper-case ID, unlike id in SelectArticle, so the two are filled from
     * different keys.
     */
    private String articleID;
    private String title;
    private String img;
    private String url;
    private String channelName;
    private long time;

    public String getArticleID() {
        return articleID;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getChannelName() {
        return channelName;
    }

    public long getTime() {
        return time;
    }
}
