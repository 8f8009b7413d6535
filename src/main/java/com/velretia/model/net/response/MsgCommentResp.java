/*
 * Response for a page of comment messages: a MsgComment list with two paging strings, firstkey and
 * lastkey, and an int hasMore. The key strings are stored and returned as given; nothing here
 * compares or derives them.
 */
package com.velretia.model.net.response;

import com.velretia.model.entity.MsgComment;

import java.util.List;

/**
 * 消息评论响应
 */

public class MsgCommentResp extends BaseResp {

    /**
     * firstkey
     * hasMore
     * lastkey
     * list
     */
    private String firstkey;
    private int hasMore;
    private String lastkey;
    private List<MsgComment> list;

    public String getLastkey() {
        return lastkey;
    }

    public void setLastkey(String lastkey) {
        this.lastkey = lastkey;
    }

    public String getFirstkey() {
        return firstkey;
    }

    public void setFirstkey(String firstkey) {
        this.firstkey = firstkey;
    }

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Returns the stored list itself, so edits by the caller show in this response.
     */
    public List<MsgComment> getList() {
        return list;
    }

    public void setList(List<MsgComment> list) {
        this.list = list;
    }
}
