/*
 * Article summary shown in lists and carried inside Feed. It is Serializable, so it can be passed
 * whole. id, title, img and url can be set, and the rest come from the server.
 */
package com.velretia.model.entity;

import java.io.Serializable;

/**
 * 文章
 */
public class SelectArticle implements Serializable {
    private String id;
    private String title;
    private String desc;
    private String img;
    private String url;
    private String channelName;
    /**
     * commentCount is a String, not a number, so it can be shown as sent.
     */
    private String commentCount;
    private long createTime;
    private String name;
    private String recommendUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getName() {
        return name;
    }

    public String getRecommendUrl() {
        return recommendUrl;
    }
}
