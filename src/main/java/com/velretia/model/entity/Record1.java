/*
 * Lottery ticket record kept wholly as strings: title, conditions, picture, end time, total,
 * remaining count, winning flag and order id. Numbers and the flag need parsing before use.
 */
package com.velretia.model.entity;

/**
 * 奖券记录
 */
public class Record1 {
    private String title;
    private String conditions;
    private String default_pic_url;
    private String end_time;
    private String total;
    private String left_over;
    /**
     * is_winning is a String, so compare its text rather than treating it as a boolean.
     */
    private String is_winning;
    private String order_id;

    public String getTitle() {
        return title;
    }

    public String getConditions() {
        return conditions;
    }

    public String getDefault_pic_url() {
        return default_pic_url;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getTotal() {
        return total;
    }

    public String getLeft_over() {
        return left_over;
    }

    public String getIs_winning() {
        return is_winning;
    }

    public String getOrder_id() {
        return order_id;
    }
}
