package com.velretia.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Part of the replacement server for running the app here: the main API's data, section "news"
 * of data.json (field names as there), changed in memory by the routes.
 */
public class NewsData {
    public App app;
    public List<Channel> channels;
    /** Newest first; lists page in this order. */
    public List<Article> articles;
    /** The channel ids that a user (or no login) starts subscribed to. */
    public List<Integer> subscribed;
    public int pageSize;
    /** User id ("" without login) to the channel ids subscribed to, in order. */
    public Map<String, List<Integer>> subscriptions = new HashMap<>();

    public static NewsData get() {
        return State.get().section("news", NewsData.class);
    }

    /** The caller's subscribed channel ids (the list itself, to change). */
    public List<Integer> subscribed(Request request) {
        String user = request.optUserId();
        List<Integer> ids = subscriptions.get(user == null ? "" : user);
        if (ids == null) {
            ids = new ArrayList<>(subscribed);
            subscriptions.put(user == null ? "" : user, ids);
        }
        return ids;
    }

    /** The home feed of these channels (home/index?channels=1,2), as subscribe answers give it. */
    public static String homeUrl(Request request, List<?> channelIds) {
        return request.url("home/index?channels="
                + channelIds.stream().map(String::valueOf).collect(Collectors.joining(",")));
    }

    /** The article of that id, or null. */
    public Article article(String id) {
        for (Article article : articles) {
            if (article.id.equals(id)) {
                return article;
            }
        }
        return null;
    }

    /** A user of section "users", as the app's User. */
    public static Reply user(String id) {
        Users.User user = Users.get().byId(id);
        if (user == null) {
            throw new Reply.Failure(-1, "用户不存在");
        }
        return new Reply().with("id", user.id).with("nickname", user.nickname);
    }

    public Channel channel(String id) {
        for (Channel channel : channels) {
            if (channel.id.equals(id)) {
                return channel;
            }
        }
        throw new Reply.Failure(-1, "栏目不存在");
    }

    /** The app's SelectArticle. */
    public Reply selectArticle(Request request, Article article) {
        return new Reply().with("id", article.id)
                .with("title", article.title)
                .with("desc", article.desc)
                .with("img", article.img)
                .with("url", request.url("news/page/" + article.id + ".html"))
                .with("channelName", channel(article.channelId).name)
                .with("commentCount", String.valueOf(article.comments.size()))
                .with("createTime", article.createTime);
    }

    /** The app's Feed: an article shown as its layoutType (2 normal, 3 full width). */
    public Reply feed(Request request, Article article) {
        return new Reply().with("layoutType", article.layoutType).with("data", selectArticle(request, article));
    }

    public static class App {
        /** The version code of the newest app; a test may raise it. */
        public int versionCode;
        /** Installed versions below this one must update (enable 0). */
        public int minVersionCode;
        public String version;
        public String info;
        public String app_url;
        /** The user agreement (StartRoutes.agreement): its title, then its paragraphs. */
        public List<String> agreement;
    }

    public static class Channel {
        public String id;
        public String name;
        /** Shown as a row of its own on the home feed. */
        public boolean recommend;
    }

    public static class Article {
        public String id;
        public String channelId;
        public String title;
        public String desc;
        public String img;
        /** Seconds. */
        public long createTime;
        public int layoutType = 2;
        public boolean banner;
        public List<Comment> comments = new ArrayList<>();
    }

    /** A comment, or a reply in the thread of the comment topId. */
    public static class Comment {
        public String id;
        public String userId;
        public String content;
        /** Seconds. */
        public long createTime;
        public String topId;
        /** The comment replied to, and its writer. */
        public String pid;
        public String puid;
        /** The ids of the users who liked it. */
        public List<String> supporters = new ArrayList<>();
    }
}
