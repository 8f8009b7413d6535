/*
 * Carries one topic comment for InteractionModel.sendTopicComment, which reads every field through
 * these getters; hd_id and content must be non-null, while the reply fields may stay null.
 */
package com.velretia.model.net.request;

/**
 * 主题评论: 回复时 top_id 为顶层评论，parent_* 为被回复的评论及其作者
 */
public class TopicCommentReq {
    /**
     * hd_id keeps its underscore in the accessors getHd_id and setHd_id.
     */
    private String hd_id;
    private String content;
    /**
     * sendTopicComment checks top_id and each of the three parent_ fields on its own, so any
     * subset of them can be sent.
     */
    private String top_id;
    private String parent_id;
    private String parent_user_id;
    private String parent_user_name;

    public String getHd_id() {
        return hd_id;
    }

    public void setHd_id(String hd_id) {
        this.hd_id = hd_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTop_id() {
        return top_id;
    }

    public void setTop_id(String top_id) {
        this.top_id = top_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getParent_user_id() {
        return parent_user_id;
    }

    public void setParent_user_id(String parent_user_id) {
        this.parent_user_id = parent_user_id;
    }

    public String getParent_user_name() {
        return parent_user_name;
    }

    public void setParent_user_name(String parent_user_name) {
        this.parent_user_name = parent_user_name;
    }
}
