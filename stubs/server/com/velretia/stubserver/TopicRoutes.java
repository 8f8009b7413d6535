package com.velretia.stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the replacement server for running the app here: the interaction topic pages of the main
 * API (TopicActivity's comments, Topic2Activity's replies, liking and posting, TopicRecordActivity's
 * record). Posting, liking and the record need a login.
 */
public class TopicRoutes implements Router.Routes {

    @Override
    public void register(Router router) {
        router.get("hd/common/{id}/{bottomID}.json", TopicRoutes::comments);
        router.get("hd/chat_child_comment/{hdId}/{commentId}/{bottomID}.json", TopicRoutes::replies);
        router.post("interact/chat_support", TopicRoutes::support);
        router.post("interact/chat_comment_add", TopicRoutes::add);
        router.get("own/interact_record", TopicRoutes::record);
    }

    /**
     * The top-level comments a page after bottomID, each with its reply count and first two
     * replies; the first page also carries the topic's detail.
     */
    static Object comments(Request request) {
        TopicData data = TopicData.get();
        TopicData.Topic topic = data.topic(request.var("id"));
        String bottomID = request.var("bottomID");
        Page<TopicData.Comment> page = new Page<>(topic.thread(null), comment -> comment.id, bottomID, data.pageSize);
        List<Reply> list = new ArrayList<>();
        for (TopicData.Comment comment : page.items) {
            List<TopicData.Comment> replies = topic.thread(comment.id);
            List<Reply> child = new ArrayList<>();
            for (TopicData.Comment reply : replies.subList(0, Math.min(2, replies.size()))) {
                child.add(TopicData.comment(request, topic, reply));
            }
            list.add(TopicData.comment(request, topic, comment)
                    .with("child_count", replies.size())
                    .with("child", new Reply().with("list", child)));
        }
        Reply reply = Reply.ok().with("hasNext", page.hasMore ? 1 : 0)
                .with("nextUrl", page.hasMore ? request.url("hd/common/" + topic.id + "/" + page.lastId() + ".json") : "");
        if ("0".equals(bottomID)) {
            reply.with("detail", new Reply().with("title", topic.title)
                    .with("intro", topic.intro)
                    .with("img_url", topic.img_url)
                    .with("share_url", request.url("hd/page/" + topic.id + ".html"))
                    .with("join_count", String.valueOf(topic.joinCount())));
        }
        return reply.with("comment", list);
    }

    /** A comment's replies a page after bottomID; the first page starts with the comment itself. */
    static Object replies(Request request) {
        TopicData data = TopicData.get();
        TopicData.Topic topic = data.topic(request.var("hdId"));
        TopicData.Comment top = topic.comment(request.var("commentId"));
        String bottomID = request.var("bottomID");
        Page<TopicData.Comment> page = new Page<>(topic.thread(top.id), comment -> comment.id, bottomID, data.pageSize);
        List<Reply> list = new ArrayList<>();
        if ("0".equals(bottomID)) {
            list.add(TopicData.comment(request, topic, top));
        }
        for (TopicData.Comment comment : page.items) {
            list.add(TopicData.comment(request, topic, comment));
        }
        return Reply.ok().with("hasNext", page.hasMore ? 1 : 0)
                .with("nextUrl", page.hasMore ? request.url("hd/chat_child_comment/" + topic.id + "/" + top.id + "/" + page.lastId() + ".json") : "")
                .with("list", list);
    }

    /** One like per user and comment; the comment's author earns the chat_be_support task's points. */
    static Object support(Request request) {
        String userId = request.userId();
        TopicData.Comment comment = TopicData.get().topic(request.param("hd_id")).comment(request.param("comment_id"));
        if (comment.supporters.contains(userId)) {
            throw new Reply.Failure(-1, "已经赞过了");
        }
        comment.supporters.add(userId);
        PointsRoutes.earn(comment.userId, "chat_be_support");
        return Reply.ok();
    }

    /**
     * A comment on the topic, or with top_id a reply in that comment's thread to parent_id (the
     * top comment or one of its replies). Newest first.
     */
    static Object add(Request request) {
        String userId = request.userId();
        TopicData data = TopicData.get();
        TopicData.Topic topic = data.topic(request.param("hd_id"));
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw new Reply.Failure(-1, "评论内容不能为空");
        }
        TopicData.Comment comment = new TopicData.Comment();
        String topId = request.param("top_id");
        if (topId != null) {
            String parentId = request.param("parent_id");
            if (topic.comment(topId).topId != null
                    || !topId.equals(parentId) && !topId.equals(topic.comment(parentId).topId)) {
                throw new Reply.Failure(-1, "评论不存在");
            }
            comment.topId = topId;
            comment.parentId = parentId;
        }
        comment.id = data.nextCommentId();
        comment.userId = userId;
        comment.content = content;
        comment.createTime = System.currentTimeMillis();
        topic.comments.add(0, comment);
        return Reply.ok();
    }

    /** The topics that the user commented on, in list order. */
    static Object record(Request request) {
        String userId = request.userId();
        List<Reply> list = new ArrayList<>();
        for (TopicData.Topic topic : TopicData.get().list) {
            for (TopicData.Comment comment : topic.comments) {
                if (comment.userId.equals(userId)) {
                    list.add(TopicData.theme(topic));
                    break;
                }
            }
        }
        return Reply.ok().with("data", list);
    }
}
