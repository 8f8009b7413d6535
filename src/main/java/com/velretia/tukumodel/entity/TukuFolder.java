/*
 * A photo-library folder with an id and a Chinese name. itemType defaults to 1, a folder row, and
 * setItemType switches an entry to another row kind.
 */
package com.velretia.tukumodel.entity;

/**
 * 图库文件夹; itemType 1 is a folder row of TukuFolderAdapter (2 its add row)
 */
public class TukuFolder {
    private String id;
    private String folder_name_cn;
    private int itemType = 1;

    public String getId() {
        return id;
    }

    public String getFolder_name_cn() {
        return folder_name_cn;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
