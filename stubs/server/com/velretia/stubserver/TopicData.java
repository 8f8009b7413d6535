package com.velretia.stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the replacement server for running the app here: the interaction topics (互动), section
 * "topics" of data.json (field names as there), with their comments, changed in memory by the
 * routes. Comment authors' names come from section "users".
 */
public class TopicData {
    public int pageSize;
    /** In list order. */
    public List<Topic> list;

    public static TopicData get() {
        return State.get().section("topics", TopicData.class);
    }

    public Topic topic(String id) {
        for (Topic topic : list) {
            if (topic.id.equals(id)) {
                return topic;
            }
        }
        throw new Reply.Failure(-1, "话题不存在");
    }

    /** A new comment id: one above the highest of all topics. */
    public String nextCommentId() {
        int max = 0;
        for (Topic topic : list) {
            for (Comment comment : topic.comments) {
                max = Math.max(max, Integer.parseInt(comment.id));
            }
        }
        return String.valueOf(max + 1);
    }

    /** The app's Theme: a topic as the topic list and the record list show it. */
    public static Reply theme(Topic topic) {
        return new Reply().with("id", topic.id)
                .with("title", topic.title)
                .with("img_url", topic.img_url)
                .with("join_count", String.valueOf(topic.joinCount()))
                .with("type", topic.type);
    }

    /** The app's TopicComment as the caller sees it (user_support: whether the caller liked it). */
    public static Reply comment(Request request, Topic topic, Comment comment) {
        Users.User user = user(comment.userId);
        Comment parent = comment.parentId == null ? null : topic.comment(comment.parentId);
        return new Reply().with("id", comment.id)
                .with("hd_id", topic.id)
                .with("top_id", comment.topId)
                .with("parent_id", comment.parentId)
                .with("user_id", comment.userId)
                .with("user_name", user.nickname)
                .with("parent_user_name", parent == null ? null : user(parent.userId).nickname)
                .with("portrait_url", user.portrait_url)
                .with("content", comment.content)
                .with("create_time", comment.createTime)
                .with("support", comment.supporters.size())
                .with("user_support", comment.supporters.contains(request.optUserId()) ? 1 : 0);
    }

    static Users.User user(String id) {
        Users.User user = Users.get().byId(id);
        if (user == null) {
            throw new Reply.Failure(-1, "用户不存在");
        }
        return user;
    }

    public static class Topic {
        public String id;
        /** The list (hd/{typeId}) that the topic is in. */
        public String typeId;
        /** The app's Theme.type ("1" a topic). */
        public String type;
        public String title;
        public String intro;
        public String img_url;
        /** Newest first: top-level comments and replies together. */
        public List<Comment> comments = new ArrayList<>();

        /** The users that commented on the topic. */
        public int joinCount() {
            Set<String> users = new HashSet<>();
            for (Comment comment : comments) {
                users.add(comment.userId);
            }
            return users.size();
        }

        public Comment comment(String id) {
            for (Comment comment : comments) {
                if (comment.id.equals(id)) {
                    return comment;
                }
            }
            throw new Reply.Failure(-1, "评论不存在");
        }

        /** The top-level comments (topId null), or the replies under the comment topId. */
        public List<Comment> thread(String topId) {
            List<Comment> thread = new ArrayList<>();
            for (Comment comment : comments) {
                if (topId == null ? comment.topId == null : topId.equals(comment.topId)) {
                    thread.add(comment);
                }
            }
            return thread;
        }
    }

    public static class Comment {
        public String id;
        public String userId;
        public String content;
        /** Milliseconds. */
        public long createTime;
        /** The top-level comment of a reply (null for a top-level comment). */
        public String topId;
        /** The comment that a reply answers. */
        public String parentId;
        /** Ids of the users that liked it. */
        public List<String> supporters = new ArrayList<>();
    }
}
