/*
 * Result of liking a topic comment: the inherited error and msg, plus a commentId that the caller
 * stores through its setter.
 */
package com.velretia.model.net.response;

/**
 * 主题评论点赞; commentId 由本地填入
 */
public class SupportResp extends BaseResp {
    private String commentId;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
