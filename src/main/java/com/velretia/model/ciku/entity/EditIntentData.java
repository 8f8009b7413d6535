/*
 * Serializable holder of edit parameters, with PARAMS as its string key. It carries the article
 * type, where the edit came from, keyword and channel details, islife, and an article id. Fields
 * are plain values with getters and setters. Int fields default to 0, a value that matches none of
 * the constants.
 */
package com.velretia.model.ciku.entity;

import java.io.Serializable;

public class EditIntentData implements Serializable {
    public static final String PARAMS = "editintentdata";
    /**
     * ARTICLE_TYPE_ values go in articleType and FROM_ values go in from. Both sets reuse 1 and 2,
     * so an int alone does not show which set it came from.
     */
    public static final int ARTICLE_TYPE_SPECIAL = 1;
    public static final int ARTICLE_TYPE_COMMON = 2;
    public static final int FROM_CREATE_ARTICLE = 1;//新建文章
    public static final int FROM_MYNULL = 2;//从草稿箱来
    public static final int FROM_UPDATE = 3;//更新文章
    /**
     * articleType and from are never checked against the constants, so any int can be stored.
     */
    private int articleType;
    private int from;
    private String keywordId;
    private String channel;
    private String keyword1;
    private String keyword2;
    /**
     * islife is an int here but text in Article. channelId is text here but an int in Article.
     */
    private int islife;
    private String channelId;
    private String articleId;
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getIslife() {
        return islife;
    }

    public void setIslife(int islife) {
        this.islife = islife;
    }

    public int getArticleType() {
        return articleType;
    }

    public void setArticleType(int articleType) {
        this.articleType = articleType;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getKeywordId() {
        return keywordId;
    }

    public void setKeywordId(String keywordId) {
        this.keywordId = keywordId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getKeyword1() {
        return keyword1;
    }

    public void setKeyword1(String keyword1) {
        this.keyword1 = keyword1;
    }

    public String getKeyword2() {
        return keyword2;
    }

    public void setKeyword2(String keyword2) {
        this.keyword2 = keyword2;
    }

    /**
     * type is left out of this string.
     */
    @Override
    public String toString() {
        return "EditIntentData{" +
                "articleType=" + articleType +
                ", from=" + from +
                ", keywordId='" + keywordId + '\'' +
                ", channel='" + channel + '\'' +
                ", keyword1='" + keyword1 + '\'' +
                ", keyword2='" + keyword2 + '\'' +
                ", islife=" + islife +
                ", channelId='" + channelId + '\'' +
                ", articleId='" + articleId + '\'' +
                '}';
    }
}
