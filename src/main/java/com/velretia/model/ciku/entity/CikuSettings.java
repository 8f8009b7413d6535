/*
 * LiteOrm row in table ciku_settings holding a base version string and an int class version.
 */
package com.velretia.model.ciku.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("ciku_settings")
public class CikuSettings {
    public CikuSettings() {
    }

    /**
     * The database assigns _id on insert. Until then the field reads 0.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long _id;
    private String baseVersion;

    public int getClassVersion() {
        return classVersion;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public void setClassVersion(int classVersion) {
        this.classVersion = classVersion;
    }

    /**
     * classVersion reads 0 until it is set.
     */
    private int classVersion;

    public String getBaseVersion() {
        return baseVersion;
    }

    public void setBaseVersion(String baseVersion) {
        this.baseVersion = baseVersion;
    }


}
