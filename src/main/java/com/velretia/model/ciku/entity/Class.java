/*
 * LiteOrm row in table classes describing one class entry: a name, a numeric ClassID, the owning
 * ChannelID, a ParentID and an int islife flag.
 */
package com.velretia.model.ciku.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("classes")

public class Class {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long _id;
    /**
     * DBHelper names ChannelID, islife and ParentID in raw where strings, so renaming these fields
     * would break those queries.
     */
    private String ClassName;
    private int ClassID;
    private int ChannelID;
    /**
     * DBHelper.queryClass treats ParentID 0 as a top-level entry and any larger value as a child
     * of the entry whose ClassID equals it.
     */
    private int ParentID;
    private int islife;

    public int getIslife() {
        return islife;
    }

    public void setIslife(int islife) {
        this.islife = islife;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public int getClassID() {
        return ClassID;
    }

    public void setClassID(int classID) {
        ClassID = classID;
    }

    public int getChannelID() {
        return ChannelID;
    }

    public void setChannelID(int channelID) {
        ChannelID = channelID;
    }

    public int getParentID() {
        return ParentID;
    }

    public void setParentID(int parentID) {
        ParentID = parentID;
    }
}
