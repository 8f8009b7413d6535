/*
 * ORM row in article_record keyed by an auto-increment id. articleId and userId name the pair that
 * the collect and support flags belong to, and all four are set through setters before saving.
 */
package com.velretia.model.db.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 文章记录（是否收藏、是否赞过），每个用户每篇文章一条，存于 "article_record" 表
 */
@Table("article_record")
public class ArticleRecord {
    /**
     * Assigned by the ORM on insert; there is no setter.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long id;
    private String articleId;
    private String userId;
    private boolean isCollect;
    private boolean isSupport;

    public long getId() {
        return id;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isCollect() {
        return isCollect;
    }

    /**
     * The setter names drop the is prefix: setCollect writes isCollect and setSupport writes
     * isSupport.
     */
    public void setCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public boolean isSupport() {
        return isSupport;
    }

    public void setSupport(boolean isSupport) {
        this.isSupport = isSupport;
    }
}
