/*
 * Response for a page of saved articles: a CollectArticle list, an int hasMore and a bottomID
 * string.
 */
package com.velretia.model.net.response;

import com.velretia.model.entity.CollectArticle;

import java.util.List;

/**
 * 收藏文章列表
 */

public class CollectArticleResp extends BaseResp {

    /**
     * hasMore
     * bottomID
     * list
     */
    private int hasMore;
    /**
     * bottomID is held as a string and passed through untouched; nothing here parses it.
     */
    private String bottomID;
    private List<CollectArticle> list;

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public String getBottomID() {
        return bottomID;
    }

    public void setBottomID(String bottomID) {
        this.bottomID = bottomID;
    }

    /**
     * Returns the stored list reference, not a copy.
     */
    public List<CollectArticle> getList() {
        return list;
    }

    public void setList(List<CollectArticle> list) {
        this.list = list;
    }
}
