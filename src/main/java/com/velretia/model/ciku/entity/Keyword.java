/*
 * Stores keywords and hot words in the keyword table through the ORM. Only date can be set here;
 * the other fields come from the server or the database.
 */
package com.velretia.model.ciku.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.util.Date;

/**
 * 关键词: 词库的关键词（keyword），也是热词（title），热词存于 "keyword" 表。
 * date is the server time at which a hot word was first seen.
 */
@Table("keyword")
public class Keyword {
    /**
     * Boxed Long so an unsaved row can have a null id; the ORM assigns it on insert.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private Long id;
    private String keyword;
    private String title;
    private Date date;

    public Long getId() {
        return id;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getTitle() {
        return title;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * 热词（title），通知正文用
     */
    @Override
    public String toString() {
        return title;
    }
}
