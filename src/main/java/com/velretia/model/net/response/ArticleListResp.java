/*
 * Holds one page of a channel's feed: the Feed rows, hasMore as an int flag, and nextUrl for
 * requesting the following page.
 */
package com.velretia.model.net.response;

import com.velretia.model.entity.Feed;

import java.util.List;

/**
 * 栏目文章列表
 */
public class ArticleListResp extends BaseResp {
    private int hasMore;
    private String nextUrl;
    private List<Feed> list;

    public int getHasMore() {
        return hasMore;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public List<Feed> getList() {
        return list;
    }
}
