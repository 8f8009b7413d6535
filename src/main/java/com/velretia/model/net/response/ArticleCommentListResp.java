/*
 * Response for one page of article comments: a list of ArticleComment entries, a single separate
 * ArticleComment in comment, an int hasMore flag and a nextUrl string.
 */
package com.velretia.model.net.response;

import com.velretia.model.entity.ArticleComment;

import java.util.List;

/**
 * 文章评论列表
 */

public class ArticleCommentListResp extends BaseResp {

    /**
     * hasMore
     * list
     * nextUrl
     * comment
     */
    private ArticleComment comment;
    /**
     * hasMore is an int rather than a boolean, so callers test it by value.
     */
    private int hasMore;
    private String nextUrl;
    private List<ArticleComment> list;

    public ArticleComment getComment() {
        return comment;
    }

    public void setComment(ArticleComment comment) {
        this.comment = comment;
    }

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    /**
     * Returns the stored list itself, not a copy; changing it changes this response.
     */
    public List<ArticleComment> getList() {
        return list;
    }

    public void setList(List<ArticleComment> list) {
        this.list = list;
    }
}
