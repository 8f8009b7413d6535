/*
 * Read-only channel record with id, name, an islife int and num, filled from responses since it
 * has no setters.
 */
package com.velretia.model.ciku.entity;

/**
 * 词库频道
 */
public class Channel {
    private String id;
    private String name;
    private int islife;
    private int num;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIslife() {
        return islife;
    }

    public int getNum() {
        return num;
    }
}
