/*
 * A local photo row stored with LiteOrm in the tuku_photo table. The file, md5, time, size and
 * layout type are stored, while check, progress and uploadState are @Ignore fields that live only
 * in memory. It is Serializable, so it can be passed between screens, and the ignored fields
 * travel with it then.
 */
package com.velretia.tukumodel.entity;

import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.File;
import java.io.Serializable;

/**
 * 本地照片，存于 "tuku_photo" 表；check、progress、uploadState 只是界面状态，不存表
 */
@Table("tuku_photo")
public class TukuPhoto implements Serializable {
    /**
     * Assigned by the database on insert; there is no setter, so a new object holds 0 until the
     * ORM fills it in.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long id;
    private File file;
    private String md5;
    private long time;
    private int width;
    private int height;
    /**
     * Read back through getLayoutType, so views can choose a layout per photo.
     */
    private int layoutType;
    @Ignore
    private boolean check;
    @Ignore
    private String progress;
    @Ignore
    private int uploadState;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }
}
