/*
 * Carries one comment for ArticleModel.sendComment, which reads every field through these getters;
 * articleId and content must be non-null, while pid, puid and topid may be left null.
 */
package com.velretia.model.net.request;

/**
 * 发送评论: 回复时 pid 为被回复的评论，puid 为其作者，topid 为顶层评论
 */
public class SendArticleCommentReq {
    private String articleId;
    private String content;
    /**
     * pid, puid and topid are independent fields, and nothing here forces them to be set together.
     */
    private String pid;
    private String puid;
    private String topid;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getTopid() {
        return topid;
    }

    public void setTopid(String topid) {
        this.topid = topid;
    }
}
