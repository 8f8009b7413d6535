/*
 * One page of a topic's comments: the comment rows and the hasNext/nextUrl paging pair, alongside
 * detail, the topic header that the class comment says comes with the first page.
 */
package com.velretia.model.net.response;

import com.velretia.model.entity.TopicComment;

import java.util.List;

/**
 * 主题评论列表，首页带主题详情
 */
public class TopicCommentListResp extends BaseResp {
    private int hasNext;
    private String nextUrl;
    private Detail detail;
    private List<TopicComment> comment;

    public int getHasNext() {
        return hasNext;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public Detail getDetail() {
        return detail;
    }

    public List<TopicComment> getComment() {
        return comment;
    }

    /**
     * The topic's title, intro, image URL and share URL; join_count is a String, so parse it
     * before doing any arithmetic on it.
     */
    public static class Detail {
        private String title;
        private String intro;
        private String img_url;
        private String share_url;
        private String join_count;

        public String getTitle() {
            return title;
        }

        public String getIntro() {
            return intro;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getJoin_count() {
            return join_count;
        }
    }
}
