/*
 * Holds a response whose data is a list of Keyword items, alongside the paging fields hasNext and
 * nextUrl exactly as the server sends them.
 */
package com.velretia.tukumodel.net.response;

import com.velretia.tukumodel.entity.Keyword;

import java.util.List;

/**
 * 选图的关键词/主题列表
 */
public class KeywordListResp extends BaseResp {
    private int hasNext;
    private String nextUrl;
    private List<Keyword> data;

    public int getHasNext() {
        return hasNext;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public List<Keyword> getData() {
        return data;
    }
}
