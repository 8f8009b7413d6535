/*
 * Holds one page of the featured screen: banner articles shown above the Feed rows, plus hasMore
 * and nextUrl for paging, with error and msg inherited from BaseResp.
 */
package com.velretia.model.net.response;

import com.velretia.model.entity.Feed;
import com.velretia.model.entity.SelectArticle;

import java.util.List;

/**
 * 精选页
 */
public class SelectResp extends BaseResp {
    private int hasMore;
    private String nextUrl;
    private List<SelectArticle> banner;
    private List<Feed> list;

    public int getHasMore() {
        return hasMore;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public List<SelectArticle> getBanner() {
        return banner;
    }

    public List<Feed> getList() {
        return list;
    }
}
