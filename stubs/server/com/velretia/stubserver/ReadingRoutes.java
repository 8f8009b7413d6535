package com.velretia.stubserver;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement server for running the app here: reading the news. Article detail and
 * page, comments and their reply threads, likes, favorites and the changes to the channels
 * subscribed to. Comments live on the "news" section's articles (a video's under its id in section
 * "reading"), favorites in section "reading"; reading points are PointsRoutes'.
 */
public class ReadingRoutes implements Router.Routes {

    @Override
    public void register(Router router) {
        router.get("news/detail/{id}.json", ReadingRoutes::detail);
        router.get("news/page/{id}.html", ReadingRoutes::page);
        router.get("news/comment/{articleId}/{bottomID}.json", ReadingRoutes::comments);
        router.get("news/comment/{articleId}/{commentId}/{bottomID}.json", ReadingRoutes::replies);
        router.post("comment/post", ReadingRoutes::post);
        router.post("comment/support", ReadingRoutes::support);
        router.get("favorites/add_article", ReadingRoutes::collect);
        router.get("favorites/get_articles", ReadingRoutes::favorites);
        router.get("channel/index", ReadingRoutes::allChannels);
        router.post("subscribe/add", ReadingRoutes::subscribe);
        router.post("subscribe/set", ReadingRoutes::setSubscriptions);
    }

    static Data data() {
        return State.get().section("reading", Data.class);
    }

    static NewsData.Article article(String id) {
        NewsData.Article article = NewsData.get().article(id);
        if (article == null) {
            throw new Reply.Failure(-1, "文章不存在");
        }
        return article;
    }

    static Object detail(Request request) {
        return Reply.ok().with("article", NewsData.get().selectArticle(request, article(request.var("id"))));
    }

    /**
     * The article's web page. Its script hands the article to the app for sharing
     * (android.setShareData); the next article of the same channel is linked as the related one
     * (android.showArticle), the comment link opens the comments (android.showComments).
     */
    static Object page(Request request) {
        NewsData data = NewsData.get();
        NewsData.Article article = article(request.var("id"));
        Gson gson = new Gson();
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(article.title).append("</title></head><body><h1>").append(article.title)
                .append("</h1><img src=\"").append(article.img).append("\"><p>").append(article.desc)
                .append("</p><a href=\"#\" onclick=\"android.showComments()\">评论</a><script>android.setShareData(JSON.stringify(")
                .append(gson.toJson(data.selectArticle(request, article))).append("));</script>");
        for (int i = data.articles.indexOf(article) + 1; i < data.articles.size(); i++) {
            NewsData.Article related = data.articles.get(i);
            if (related.channelId.equals(article.channelId)) {
                html.append("<h2>相关文章</h2><script>var related = ").append(gson.toJson(data.selectArticle(request, related)))
                        .append(";</script><a href=\"#\" onclick=\"android.showArticle(JSON.stringify(related))\">")
                        .append(related.title).append("</a>");
                break;
            }
        }
        return new Reply.Raw("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The comments on an article or a video, oldest first. */
    static List<NewsData.Comment> commentsOf(String articleId) {
        NewsData.Article article = NewsData.get().article(articleId);
        return article != null ? article.comments : data().comments.computeIfAbsent(articleId, id -> new ArrayList<>());
    }

    static List<NewsData.Comment> thread(List<NewsData.Comment> all, String topId) {
        List<NewsData.Comment> replies = new ArrayList<>();
        for (NewsData.Comment comment : all) {
            if (topId.equals(comment.topId)) {
                replies.add(comment);
            }
        }
        return replies;
    }

    /** The app's ArticleComment; a top comment carries its reply count and first two replies. */
    static Reply comment(Request request, String articleId, NewsData.Comment comment, List<NewsData.Comment> all) {
        String me = request.optUserId();
        Reply reply = new Reply().with("id", comment.id).with("articleId", articleId)
                .with("topId", comment.topId == null ? comment.id : comment.topId)
                .with("content", comment.content).with("createTime", comment.createTime)
                .with("supportCount", comment.supporters.size()).with("support", comment.supporters.contains(me))
                .with("user", NewsData.user(comment.userId));
        if (comment.pid != null && !comment.pid.equals(comment.topId)) {
            reply.with("isDialog", 1).with("parentUser", NewsData.user(comment.puid));
        }
        if (comment.topId == null) {
            List<NewsData.Comment> replies = thread(all, comment.id);
            List<Reply> child = new ArrayList<>();
            for (NewsData.Comment each : replies.subList(0, Math.min(2, replies.size()))) {
                child.add(comment(request, articleId, each, all));
            }
            reply.with("childCount", replies.size()).with("child", child);
        }
        return reply;
    }

    /** {hasMore, nextUrl, list}: the page of comments after bottomID. */
    static Reply commentPage(Request request, String articleId, List<NewsData.Comment> shown, String bottomID, String path) {
        List<NewsData.Comment> all = commentsOf(articleId);
        Page<NewsData.Comment> page = new Page<>(shown, comment -> comment.id, bottomID, NewsData.get().pageSize);
        List<Reply> list = new ArrayList<>();
        for (NewsData.Comment comment : page.items) {
            list.add(comment(request, articleId, comment, all));
        }
        return Reply.ok().with("hasMore", page.hasMore ? 1 : 0)
                .with("nextUrl", page.hasMore ? request.url(path + page.lastId() + ".json") : "")
                .with("list", list);
    }

    /** The top comments, newest first. */
    static Object comments(Request request) {
        String articleId = request.var("articleId");
        List<NewsData.Comment> tops = new ArrayList<>();
        for (NewsData.Comment comment : commentsOf(articleId)) {
            if (comment.topId == null) {
                tops.add(0, comment);
            }
        }
        return commentPage(request, articleId, tops, request.var("bottomID"), "news/comment/" + articleId + "/");
    }

    /** A top comment and its replies, oldest first. */
    static Object replies(Request request) {
        String articleId = request.var("articleId");
        List<NewsData.Comment> all = commentsOf(articleId);
        for (NewsData.Comment top : all) {
            if (top.id.equals(request.var("commentId"))) {
                return commentPage(request, articleId, thread(all, top.id), request.var("bottomID"),
                        "news/comment/" + articleId + "/" + top.id + "/")
                        .with("comment", comment(request, articleId, top, all));
            }
        }
        throw new Reply.Failure(-1, "评论不存在");
    }

    /** A new comment; with pid it replies to that comment in the thread topid. */
    static Object post(Request request) {
        NewsData.Comment comment = new NewsData.Comment();
        comment.userId = request.userId();
        comment.id = String.valueOf(++data().lastCommentId);
        comment.content = request.param("content");
        comment.createTime = System.currentTimeMillis() / 1000;
        comment.pid = request.param("pid");
        comment.puid = request.param("puid");
        comment.topId = request.param("topid");
        commentsOf(request.param("articleId")).add(comment);
        return Reply.ok().with("msg", "评论成功").with("commentID", comment.id);
    }

    /** A like, once a user; the comment's author earns the comment_be_point task's points. */
    static Object support(Request request) {
        String userId = request.userId();
        for (NewsData.Comment comment : commentsOf(request.param("articleId"))) {
            if (comment.id.equals(request.param("commentId"))) {
                if (comment.supporters.contains(userId)) {
                    throw new Reply.Failure(-1, "已点过赞");
                }
                comment.supporters.add(userId);
                PointsRoutes.earn(comment.userId, "comment_be_point");
                return Reply.ok();
            }
        }
        throw new Reply.Failure(-1, "评论不存在");
    }

    /** -11 when the article is already among the user's favorites. */
    static Object collect(Request request) {
        String userId = request.userId();
        NewsData.Article article = article(request.param("articleId"));
        List<Favorite> favorites = data().favorites.computeIfAbsent(userId, id -> new ArrayList<>());
        for (Favorite favorite : favorites) {
            if (favorite.articleId.equals(article.id)) {
                throw new Reply.Failure(-11, "已经收藏过了");
            }
        }
        Favorite favorite = new Favorite();
        favorite.articleId = article.id;
        favorite.time = System.currentTimeMillis();
        favorites.add(0, favorite);
        return Reply.ok().with("msg", "收藏成功");
    }

    /** The user's favorites, newest first, count of them after bottomID. */
    static Object favorites(Request request) {
        NewsData data = NewsData.get();
        List<Favorite> favorites = data().favorites.getOrDefault(request.userId(), new ArrayList<>());
        Page<Favorite> page = new Page<>(favorites, favorite -> favorite.articleId, request.param("bottomID"),
                Integer.parseInt(request.param("count")));
        List<Reply> list = new ArrayList<>();
        for (Favorite favorite : page.items) {
            NewsData.Article article = data.article(favorite.articleId);
            list.add(new Reply().with("articleID", article.id).with("title", article.title).with("img", article.img)
                    .with("url", request.url("news/page/" + article.id + ".html"))
                    .with("channelName", data.channel(article.channelId).name).with("time", favorite.time));
        }
        return Reply.ok().with("hasMore", page.hasMore ? 1 : 0).with("bottomID", page.lastId()).with("list", list);
    }

    static Object allChannels(Request request) {
        return Reply.ok().with("list", NewsData.get().channels);
    }

    /** Adds the channel to the caller's; answers as subscribe/get. */
    static Object subscribe(Request request) {
        NewsData data = NewsData.get();
        Integer id = Integer.valueOf(data.channel(request.param("channelID")).id);
        List<Integer> ids = data.subscribed(request);
        if (!ids.contains(id)) {
            ids.add(id);
        }
        return StartRoutes.subscribed(request);
    }

    /** The caller's channels become the sent ones, in their order. */
    static Object setSubscriptions(Request request) {
        NewsData data = NewsData.get();
        List<Integer> ids = new ArrayList<>();
        for (String id : request.param("channels").split(",")) {
            ids.add(Integer.valueOf(data.channel(id).id));
        }
        data.subscribed(request).clear();
        data.subscribed(request).addAll(ids);
        return StartRoutes.subscribed(request);
    }

    public static class Data {
        /** User id to favorites, newest first. */
        public Map<String, List<Favorite>> favorites = new HashMap<>();
        /** The comments on what is no article (a video), by its id. */
        public Map<String, List<NewsData.Comment>> comments = new HashMap<>();
        /** The id of the newest comment. */
        public int lastCommentId;
    }

    public static class Favorite {
        public String articleId;
        /** Milliseconds. */
        public long time;
    }
}
