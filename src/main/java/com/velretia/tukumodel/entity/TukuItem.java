/*
 * One submitted picture: its status type, name, folder, creation time, and full and thumbnail
 * image addresses, all read-only.
 */
package com.velretia.tukumodel.entity;

/**
 * 我的投稿（审核中、退稿、被采用）
 */
public class TukuItem {
    /**
     * A string, so status values are compared as text rather than as numbers.
     */
    private String type;
    private String c_name;
    private String folder_name_cn;
    private long create_time;
    private String pic_url;
    private String thumb_url;

    public String getType() {
        return type;
    }

    public String getC_name() {
        return c_name;
    }

    public String getFolder_name_cn() {
        return folder_name_cn;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getThumb_url() {
        return thumb_url;
    }
}
