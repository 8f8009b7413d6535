/*
 * Holds one block of article content: a tag and its val, plus title, host, a local image file and
 * a showImage int. The block can be serialized, but the transient file is left out.
 */
package com.velretia.model.ciku.entity;

import java.io.File;
import java.io.Serializable;

/**
 * 文章内容块: tag 为类型（如 p、b、img、NextPage），val 为文字或图片地址
 */
public class ArticleItem implements Serializable {
    private String tag;
    private String val;
    private String title;
    private String host;
    // 本地图片，不随文章上传
    private transient File file;
    private int showImage;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public File getFile() {
        return file;
    }

    /**
     * After deserialization file is null, so it must be set again wherever the local image is
     * needed.
     */
    public void setFile(File file) {
        this.file = file;
    }

    public int getShowImage() {
        return showImage;
    }

    public void setShowImage(int showImage) {
        this.showImage = showImage;
    }
}
