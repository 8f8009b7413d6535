/*
 * Read-only gift record. cost and amount are kept as strings, so any arithmetic needs parsing
 * first. pic_url, intro and rules are used as given.
 */
package com.velretia.model.entity;

import java.io.Serializable;

/**
 * 礼品
 */
public class Gift implements Serializable {
    private String id;
    private String title;
    private String cost;
    private String amount;
    private String pic_url;
    private String intro;
    private String rules;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCost() {
        return cost;
    }

    public String getAmount() {
        return amount;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getIntro() {
        return intro;
    }

    public String getRules() {
        return rules;
    }
}
