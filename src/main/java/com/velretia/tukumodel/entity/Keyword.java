/*
 * A picture keyword or theme: an id and a display name.
 */
package com.velretia.tukumodel.entity;

/**
 * 选图的关键词/主题
 */
public class Keyword {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
