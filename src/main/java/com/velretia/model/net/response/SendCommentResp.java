/*
 * Result of posting a comment: commentID has no setter, while content and huifu do, so the caller
 * can store the sent text and the reply mark on the object after the response arrives.
 */
package com.velretia.model.net.response;

/**
 * 发送评论; huifu 由本地标记为回复
 */
public class SendCommentResp extends BaseResp {
    private String commentID;
    private String content;
    private boolean huifu;

    public String getCommentID() {
        return commentID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isHuifu() {
        return huifu;
    }

    public void setHuifu(boolean huifu) {
        this.huifu = huifu;
    }
}
