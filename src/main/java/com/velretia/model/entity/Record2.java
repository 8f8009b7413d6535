/*
 * Exchange record with title, cost as a string, picture and a long apply_time, all read-only.
 */
package com.velretia.model.entity;

/**
 * 兑换记录
 */
public class Record2 {
    private String title;
    private String cost;
    private long apply_time;
    private String default_pic_url;

    public String getTitle() {
        return title;
    }

    public String getCost() {
        return cost;
    }

    public long getApply_time() {
        return apply_time;
    }

    public String getDefault_pic_url() {
        return default_pic_url;
    }
}
