/*
 * An uploaded photo in a folder, with a check flag that marks whether it is selected.
 */
package com.velretia.tukumodel.entity;

/**
 * 文件夹中已上传的照片; toString gives its id (OnlinePhotoActivity joins the checked ones' ids)
 */
public class TukuOnlinePhoto {
    private String id;
    private String pic_url;
    private String thumb_url;
    private boolean check;

    public String getPic_url() {
        return pic_url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Returns only the id, so joining a list of these as strings gives their ids; a photo whose id
     * was never filled gives null.
     */
    @Override
    public String toString() {
        return id;
    }
}
