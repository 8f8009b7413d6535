/*
 * Result of posting a topic comment; content has a setter so the caller can keep the sent text on
 * it.
 */
package com.velretia.model.net.response;

/**
 * 主题评论
 */
public class SendTopicCommentResp extends BaseResp {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
