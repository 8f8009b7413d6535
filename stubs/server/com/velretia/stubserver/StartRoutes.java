package com.velretia.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/**
 * Part of the replacement server for running the app here: the start path of the main API
 * (EntryActivity/AboutActivity's app settings, MainActivity's subscription, the home feed and the
 * channel article lists that it points to), and AboutActivity's agreement page (agreementHost).
 */
public class StartRoutes implements Router.Routes {

    @Override
    public void register(Router router) {
        router.post("app/settings", StartRoutes::appSettings);
        router.get("subscribe/get", StartRoutes::subscribed);
        router.get("home/index", StartRoutes::home);
        router.get("news/channel/{channelID}/{bottomID}.json", StartRoutes::channel);
    }

    /** Host test-newsapi.example: the user agreement page that AboutActivity opens. */
    public static void agreementHost(Router router) {
        router.get("app/agreement.html", StartRoutes::agreement);
    }

    /** A plain page of the data file's agreement: its title, then a paragraph each. */
    static Object agreement(Request request) {
        List<String> text = NewsData.get().app.agreement;
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(text.get(0))
                .append("</title></head><body><h1>").append(text.get(0)).append("</h1>");
        for (String paragraph : text.subList(1, text.size())) {
            html.append("<p>").append(paragraph).append("</p>");
        }
        return new Reply.Raw("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** hasNew when the server's version is above the sent v_app; enable 0 when v_app is too old. */
    static Object appSettings(Request request) {
        NewsData.App app = NewsData.get().app;
        int installed = Integer.parseInt(request.param("v_app"));
        Reply info = new Reply().with("hasNew", app.versionCode > installed ? 1 : 0);
        if (app.versionCode > installed) {
            info.with("data", new Reply().with("enable", installed < app.minVersionCode ? 0 : 1)
                    .with("version", app.version)
                    .with("info", app.info)
                    .with("app_url", app.app_url));
        }
        return Reply.ok().with("app", info);
    }

    static Object subscribed(Request request) {
        List<Integer> ids = NewsData.get().subscribed(request);
        return Reply.ok().with("data", new Reply().with("channels", ids)).with("homeUrl", NewsData.homeUrl(request, ids));
    }

    /**
     * The articles of the query's channels (a homeUrl), else of the channels subscribed to, a page
     * after bottomID; the first page also carries the banner articles and, after the articles, a
     * row for each recommended channel.
     */
    static Object home(Request request) {
        NewsData data = NewsData.get();
        String channels = request.param("channels");
        List<String> ids = new ArrayList<>();
        if (channels != null) {
            ids.addAll(Arrays.asList(channels.split(",")));
        } else {
            for (Integer id : data.subscribed(request)) {
                ids.add(String.valueOf(id));
            }
        }
        List<NewsData.Article> articles = new ArrayList<>();
        for (NewsData.Article article : data.articles) {
            if (ids.contains(article.channelId)) {
                articles.add(article);
            }
        }
        String bottomID = request.param("bottomID");
        List<Reply> list = new ArrayList<>();
        Reply reply = feeds(request, articles, bottomID,
                last -> NewsData.homeUrl(request, ids) + "&bottomID=" + last, list);
        if (bottomID == null) {
            List<Reply> banner = new ArrayList<>();
            for (NewsData.Article article : data.articles) {
                if (article.banner) {
                    banner.add(data.selectArticle(request, article));
                }
            }
            for (NewsData.Channel channel : data.channels) {
                if (channel.recommend) {
                    String url = request.url("news/channel/" + channel.id + "/0.json");
                    list.add(new Reply().with("layoutType", 4).with("data", new Reply()
                            .with("id", channel.id).with("name", channel.name).with("url", url).with("recommendUrl", url)));
                }
            }
            reply.with("banner", banner);
        }
        return reply;
    }

    /** One channel's articles, a page after bottomID (the path's number). */
    static Object channel(Request request) {
        NewsData data = NewsData.get();
        String channelId = data.channel(request.var("channelID")).id;
        List<NewsData.Article> articles = new ArrayList<>();
        for (NewsData.Article article : data.articles) {
            if (article.channelId.equals(channelId)) {
                articles.add(article);
            }
        }
        return feeds(request, articles, request.var("bottomID"),
                last -> request.url("news/channel/" + channelId + "/" + last + ".json"), new ArrayList<>());
    }

    /** {hasMore, nextUrl, list}: list gets a Feed for each article of the page after bottomID. */
    static Reply feeds(Request request, List<NewsData.Article> articles, String bottomID,
                       Function<String, String> nextUrl, List<Reply> list) {
        NewsData data = NewsData.get();
        Page<NewsData.Article> page = new Page<>(articles, article -> article.id, bottomID, data.pageSize);
        for (NewsData.Article article : page.items) {
            list.add(data.feed(request, article));
        }
        return Reply.ok().with("hasMore", page.hasMore ? 1 : 0)
                .with("nextUrl", page.hasMore ? nextUrl.apply(page.lastId()) : "")
                .with("list", list);
    }
}
