package com.velretia.stubserver;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the replacement server for running the app here: the ciku API (host ciku-api.example):
 * accounts, channels and keywords to write on, articles from draft to submission, statistics and
 * settings. A path's {section} is "common" (通稿) or "special" (专题). Also the hot keyword service
 * (api.m.sm.cn) and the word list (wordlist.example). The ciku registration's captcha routes are
 * the main host's (AccountRoutes).
 */
public class CikuRoutes implements Router.Routes {
    /** The salt that the app's UserModel puts before a password it hashes. */
    private static final String PASSWORD_SALT = "PASSWORD_SALT";

    @Override
    public void register(Router router) {
        router.get("user/reg_check_phone", CikuRoutes::checkPhone);
        router.post("user/reg_phone", CikuRoutes::regist);
        router.post("user/find_password", CikuRoutes::findPassword);
        router.post("user/login", CikuRoutes::login);
        router.get("user/logout", request -> {
            request.logout();
            return Reply.ok();
        });
        router.get("settings/check", CikuRoutes::settings);
        router.get("velretia/{section}/channels", CikuRoutes::channels);
        router.get("velretia/{section}/keywords", CikuRoutes::keywords);
        router.get("velretia/special/keywords/childs", CikuRoutes::childKeywords);
        router.get("velretia/{section}/keywords/select", CikuRoutes::select);
        router.get("velretia/{section}/stat/index", CikuRoutes::statistics);
        router.get("velretia/{section}/article/get_caogao", request -> Reply.ok().with("data", own(request, "articleid")));
        router.get("velretia/{section}/articles/get_article_update", request -> Reply.ok().with("article", own(request, "articleid")));
        router.post("velretia/{section}/article/save_caogao", request -> save(request, false));
        router.post("velretia/{section}/article/upload", request -> save(request, true));
        router.get("velretia/{section}/articles", request -> articles(request, request.param("type")));
        router.get("velretia/{section}/article/released", request -> articles(request, "release"));
        router.post("velretia/{section}/articles/abandon", CikuRoutes::abandon);
        router.post("velretia/special/article/check_keyword_cw", CikuRoutes::checkKeywordCw);
        router.post("img/upload", CikuRoutes::uploadImage);
    }

    /** The hot keyword service: GET rest?method=tools.hot, a JSON array of {title, keyword}. */
    public static void keywordService(Router router) {
        router.get("rest", request -> CikuData.get().hotKeywords);
    }

    /** The word list: the sensitive words, comma separated. */
    public static void wordList(Router router) {
        router.get("static/title_delete_word.txt", request -> new Reply.Raw("text/plain; charset=utf-8",
                String.join(",", CikuData.get().sensitiveWords).getBytes(StandardCharsets.UTF_8)));
    }

    static Object checkPhone(Request request) {
        if (CikuData.get().userByPhone(request.param("phone")) != null) {
            throw new Reply.Failure(-1, "该手机号已注册");
        }
        return Reply.ok();
    }

    /** The token that the main host's captcha/check gave for this phone must come along. */
    private static void checkToken(Request request) {
        String phone = Users.get().tokens.get(request.param("token"));
        if (phone == null || !phone.equals(request.param("phone"))) {
            throw new Reply.Failure(-1, "验证已失效，请重新获取验证码");
        }
    }

    static Object regist(Request request) {
        checkPhone(request);
        checkToken(request);
        CikuData data = CikuData.get();
        CikuData.User user = new CikuData.User();
        user.id = String.valueOf(data.nextId++);
        user.phone = request.param("phone");
        user.password = request.param("password");
        user.name = request.param("name");
        user.qq = request.param("qq");
        data.users.add(user);
        Users.get().tokens.remove(request.param("token"));
        return Reply.ok();
    }

    static Object findPassword(Request request) {
        checkToken(request);
        CikuData.User user = CikuData.get().userByPhone(request.param("phone"));
        if (user == null) {
            throw new Reply.Failure(-1, "该手机号未注册");
        }
        user.password = request.param("password");
        Users.get().tokens.remove(request.param("token"));
        return Reply.ok().with("msg", "密码已重置");
    }

    /** username is the phone; password is the MD5 of the salt and the password. */
    static Object login(Request request) {
        CikuData.User user = CikuData.get().userByPhone(request.param("username"));
        if (user == null || !Request.md5(PASSWORD_SALT + user.password).equals(request.param("password"))) {
            throw new Reply.Failure(-1, "用户名或密码错误");
        }
        request.login(user.id);
        return Reply.ok().with("user", new Reply().with("id", user.id).with("phone", user.phone)
                .with("name", user.name).with("qq", user.qq));
    }

    /** Each part has hasNew 1 with its data when the client's version differs from the server's. */
    static Object settings(Request request) {
        CikuData data = CikuData.get();
        Reply base = new Reply().with("version", data.baseVersion);
        boolean newBase = !data.baseVersion.equals(request.param("v_base"));
        base.with("hasNew", newBase ? 1 : 0);
        if (newBase) {
            base.with("data", new Reply().with("imgHost", data.imgHost));
        }
        Reply clazz = new Reply().with("version", data.classVersion);
        boolean newClasses = !String.valueOf(data.classVersion).equals(request.param("v_class"));
        clazz.with("hasNew", newClasses ? 1 : 0);
        if (newClasses) {
            clazz.with("data", new Reply().with("velretia", data.classes));
        }
        return Reply.ok().with("base", base).with("clazz", clazz);
    }

    private static boolean special(Request request) {
        return !"common".equals(request.var("section"));
    }

    /** The section's channels, each with the number of its keywords still free. */
    static Object channels(Request request) {
        request.userId();
        CikuData data = CikuData.get();
        List<Reply> list = new ArrayList<>();
        for (CikuData.Channel channel : data.channels) {
            if (channel.special == special(request)) {
                list.add(new Reply().with("id", channel.id).with("name", channel.name)
                        .with("islife", channel.islife).with("num", free(channel.id, 0).size()));
            }
        }
        return Reply.ok().with("list", list);
    }

    /** The keywords of a channel with that parent that no article holds. */
    private static List<Reply> free(String channelId, long parentId) {
        CikuData data = CikuData.get();
        List<Reply> list = new ArrayList<>();
        for (CikuData.Keyword keyword : data.keywords) {
            if (keyword.channelId.equals(channelId) && keyword.parentId == parentId && !data.taken(keyword)) {
                list.add(new Reply().with("id", keyword.id).with("keyword", keyword.keyword));
            }
        }
        return list;
    }

    static Object keywords(Request request) {
        request.userId();
        CikuData.Channel channel = CikuData.get().channel(request.param("channelid"));
        if (channel.special != special(request)) {
            throw new Reply.Failure(-1, "频道不存在");
        }
        return Reply.ok().with("list", free(channel.id, 0));
    }

    static Object childKeywords(Request request) {
        request.userId();
        CikuData.Keyword keyword = CikuData.get().keyword(request.param("keywordid"));
        return Reply.ok().with("childs", free(keyword.channelId, keyword.id));
    }

    /**
     * Takes the keyword for the user: a new draft on it. Fails when another article holds the
     * keyword, and with -2100 when the user already holds maxDrafts drafts in this section.
     */
    static Object select(Request request) {
        String userId = request.userId();
        CikuData data = CikuData.get();
        CikuData.Keyword keyword = data.keyword(request.param("keywordid"));
        CikuData.Channel channel = data.channel(keyword.channelId);
        if (channel.special != special(request)) {
            throw new Reply.Failure(-1, "关键词不存在");
        }
        if (data.taken(keyword)) {
            throw new Reply.Failure(-1, "该关键词已被选择");
        }
        int drafts = 0;
        for (CikuData.Article article : data.articles) {
            if (article.userId.equals(userId) && article.special == channel.special && "mynull".equals(article.state)) {
                drafts++;
            }
        }
        if (drafts >= data.maxDrafts) {
            throw new Reply.Failure(-2100, "稿签中还有未完成的文章，请先完成");
        }
        CikuData.Article article = new CikuData.Article();
        article.id = String.valueOf(data.nextId++);
        article.articleid = article.id;
        article.userId = userId;
        article.special = channel.special;
        article.state = "mynull";
        article.keywordId = keyword.id;
        article.channelid = Integer.parseInt(channel.id);
        article.islife = String.valueOf(channel.islife);
        article.channelname = channel.name;
        article.keyword = keyword.keyword;
        if (keyword.parentId != 0) {
            article.mainkeyword = data.keyword(String.valueOf(keyword.parentId)).keyword;
        }
        data.articles.add(article);
        return Reply.ok().with("article", article);
    }

    /** Counts of the section: all its keywords, and the user's articles by state. */
    static Object statistics(Request request) {
        String userId = request.userId();
        CikuData data = CikuData.get();
        int all = 0;
        for (CikuData.Keyword keyword : data.keywords) {
            if (data.channel(keyword.channelId).special == special(request)) {
                all++;
            }
        }
        Reply stat = new Reply().with("all", count(all));
        String[][] states = {{"islock", "mynull"}, {"uncheckup_all", "waitcheckup"}, {"ischeckup", "my"},
                {"tuigao", "need_edit_again"}, {"wait_settoweb", "waitset"}, {"is_invalid", "is_invalid"}};
        for (String[] state : states) {
            stat.with(state[0], count(mine(request, userId, state[1]).size()));
        }
        return Reply.ok().with("data", stat);
    }

    private static Reply count(int count) {
        return new Reply().with("article_count", count);
    }

    private static List<CikuData.Article> mine(Request request, String userId, String state) {
        List<CikuData.Article> list = new ArrayList<>();
        for (CikuData.Article article : CikuData.get().articles) {
            if (article.userId.equals(userId) && article.special == special(request) && article.state.equals(state)) {
                list.add(article);
            }
        }
        return list;
    }

    static Object articles(Request request, String state) {
        return Reply.ok().with("list", mine(request, request.userId(), state));
    }

    private static CikuData.Article own(Request request, String idParam) {
        return CikuData.get().article(request.userId(), special(request), request.param(idParam));
    }

    /**
     * The JSON body is the app's Article: its text, image and body blocks go into the user's
     * article. Submitting needs a title and a body and sends a draft or a returned article to
     * review.
     */
    static Object save(Request request, boolean submit) {
        String userId = request.userId();
        CikuData.Article sent = new Gson().fromJson(request.body, CikuData.Article.class);
        CikuData.Article article = CikuData.get().article(userId, special(request), sent.articleid);
        if (!"mynull".equals(article.state) && !"need_edit_again".equals(article.state)) {
            throw new Reply.Failure(-1, "文章已提交");
        }
        article.classid = sent.classid;
        article.title = sent.title;
        article.subtitle = sent.subtitle;
        article.keyword_cw = sent.keyword_cw;
        article.intro = sent.intro;
        article.image_url = sent.image_url;
        article.content = sent.content;
        if (!submit) {
            article.caogaoid = Integer.parseInt(article.id);
            return Reply.ok().with("caogaoid", article.caogaoid);
        }
        if (article.title == null || article.title.isEmpty() || article.content == null || article.content.isEmpty()) {
            throw new Reply.Failure(-1, "请完善标题和正文");
        }
        article.state = "waitcheckup";
        return Reply.ok();
    }

    /** Gives a draft up: it is released and its keyword is free again. */
    static Object abandon(Request request) {
        CikuData.Article article = own(request, "articleid");
        if (!"mynull".equals(article.state)) {
            throw new Reply.Failure(-1, "只能释放稿签中的文章");
        }
        article.state = "release";
        return Reply.ok().with("articleid", article.id);
    }

    /** A long-tail keyword may stand on one article only. */
    static Object checkKeywordCw(Request request) {
        CikuData.Article article = own(request, "articleid");
        String keywordCw = request.param("keyword_cw");
        for (CikuData.Article other : CikuData.get().articles) {
            if (other != article && keywordCw.equals(other.keyword_cw)) {
                throw new Reply.Failure(-1, "长尾关键词已被使用");
            }
        }
        return Reply.ok();
    }

    /** imgFile for article aid (special 0/1, abst 1 for its abstract image): its path on the image host. */
    static Object uploadImage(Request request) {
        CikuData data = CikuData.get();
        CikuData.Article article = data.article(request.userId(), "1".equals(request.param("special")), request.param("aid"));
        if (request.files.get("imgFile") == null || request.files.get("imgFile").length == 0) {
            throw new Reply.Failure(-1, "请选择图片");
        }
        int count = data.images.getOrDefault(article.id, 0) + 1;
        data.images.put(article.id, count);
        String kind = "1".equals(request.param("abst")) ? "abst" : "img";
        return Reply.ok().with("host", data.imgHost).with("url", "ciku/" + article.id + "/" + kind + count + ".jpg");
    }
}
