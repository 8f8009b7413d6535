package com.velretia.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 文章评论; child 为回复，topId 为所在楼的顶层评论
 */
public class ArticleComment implements Serializable {
    private String id;
    private String articleId;
    private String topId;
    private String content;
    private long createTime;
    private int supportCount;
    private boolean support;
    private User user;
    private User parentUser;
    private int isDialog;
    private int childCount;
    private int hasMore;
    private List<ArticleComment> child;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getTopId() {
        return topId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public boolean isSupport() {
        return support;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getParentUser() {
        return parentUser;
    }

    public int getIsDialog() {
        return isDialog;
    }

    public int getChildCount() {
        return childCount;
    }

    public int getHasMore() {
        return hasMore;
    }

    public List<ArticleComment> getChild() {
        return child;
    }

    public void setChild(List<ArticleComment> child) {
        this.child = child;
    }
}
