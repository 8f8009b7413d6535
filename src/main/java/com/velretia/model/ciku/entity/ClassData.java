/*
 * LiteOrm row in classdatatable that stores only _id, hasNew and version. data is marked @Ignore,
 * so the nested web and life Class lists stay in memory and are never saved with the row.
 */
package com.velretia.model.ciku.entity;

import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.util.List;

@Table("classdatatable")
public class ClassData {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long _id;
    private int hasNew;
    private int version;
    @Ignore
    private Data data;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public int getHasNew() {
        return hasNew;
    }

    public void setHasNew(int hasNew) {
        this.hasNew = hasNew;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data and ClassSet are non-static inner classes, so each instance is bound to an enclosing
     * ClassData and cannot be created without one.
     */
    public class Data {
        private ClassSet velretia;

        public ClassSet getVelretia() {
            return velretia;
        }

        public void setVelretia(ClassSet velretia) {
            this.velretia = velretia;
        }
    }

    /**
     * ClassSet groups Class lists under web and life. Either list stays null until it is set.
     */
    public class ClassSet {
        private List<Class> web;
        private List<Class> life;

        public List<Class> getWeb() {
            return web;
        }

        public void setWeb(List<Class> web) {
            this.web = web;
        }

        public List<Class> getLife() {
            return life;
        }

        public void setLife(List<Class> life) {
            this.life = life;
        }
    }
}
