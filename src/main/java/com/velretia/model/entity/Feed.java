/*
 * List entry pairing a layoutType with its SelectArticle data; only layoutType can be changed.
 */
package com.velretia.model.entity;

/**
 * 首页/栏目列表的一项; layoutType 决定显示样式
 */
public class Feed {
    private int layoutType;
    private SelectArticle data;

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public SelectArticle getData() {
        return data;
    }
}
