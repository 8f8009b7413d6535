/*
 * Interaction theme with id, title, image url, join count and type, all as read-only strings;
 * join_count needs parsing before it can be compared.
 */
package com.velretia.model.entity;

/**
 * 互动主题
 */
public class Theme {
    private String id;
    private String title;
    private String img_url;
    private String join_count;
    private String type;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getJoin_count() {
        return join_count;
    }

    public String getType() {
        return type;
    }
}
