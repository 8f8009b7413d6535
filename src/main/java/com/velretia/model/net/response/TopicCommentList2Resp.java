/*
 * One page of second-level topic replies: the TopicComment rows, hasNext as an int flag, and
 * nextUrl to request the following page.
 */
package com.velretia.model.net.response;

import com.velretia.model.entity.TopicComment;

import java.util.List;

/**
 * 主题二级评论列表
 */
public class TopicCommentList2Resp extends BaseResp {
    private int hasNext;
    private String nextUrl;
    private List<TopicComment> list;

    public int getHasNext() {
        return hasNext;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public List<TopicComment> getList() {
        return list;
    }
}
