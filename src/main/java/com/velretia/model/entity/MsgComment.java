/*
 * Message record with a server id, read flag, time, type and mod, its sender, and a Data block
 * naming the article, comment and reply involved. Only read can be changed, so marking a message
 * read updates this object without touching the rest.
 */
package com.velretia.model.entity;

/**
 * 消息: fromUser 为发送者，data 为相关的文章、评论和回复；read 为 0 表示未读
 */
public class MsgComment {
    private String id;
    private int read;
    private long time;
    /**
     * type and mod are plain ints whose values come from the server; nothing here gives them a
     * meaning.
     */
    private int type;
    private int mod;
    private FromUser fromUser;
    private Data data;

    public String getId() {
        return id;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public int getMod() {
        return mod;
    }

    public FromUser getFromUser() {
        return fromUser;
    }

    public Data getData() {
        return data;
    }

    public static class FromUser {
        private String nickname;
        private String portrait_url;

        public String getNickname() {
            return nickname;
        }

        public String getPortrait_url() {
            return portrait_url;
        }
    }

    /**
     * Data carries its own title and url as well as the nested Article's. Any of article, comment
     * or reply can be null when absent from the response.
     */
    public static class Data {
        private String title;
        private String url;
        private Article article;
        private Comment comment;
        private Reply reply;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public Article getArticle() {
            return article;
        }

        public Comment getComment() {
            return comment;
        }

        public Reply getReply() {
            return reply;
        }

        public static class Article {
            private String articleID;
            private String title;
            private String url;

            public String getArticleID() {
                return articleID;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }

        public static class Comment {
            private String commentID;
            /**
             * topId names the top-level comment of the thread the message belongs to.
             */
            private String topId;
            /**
             * The field and getter keep the spelling comtent, so the response key must match it.
             */
            private String comtent;

            public String getCommentID() {
                return commentID;
            }

            public String getTopId() {
                return topId;
            }

            public String getComtent() {
                return comtent;
            }
        }

        public static class Reply {
            private String content;

            public String getContent() {
                return content;
            }
        }
    }
}
