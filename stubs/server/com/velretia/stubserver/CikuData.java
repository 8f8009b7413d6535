package com.velretia.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement server for running the app here: the ciku API's data, section "ciku" of
 * data.json (field names as the app reads them), changed in memory by CikuRoutes.
 */
public class CikuData {
    public List<User> users;
    public List<Channel> channels;
    public List<Keyword> keywords;
    public List<Article> articles;
    /** Unfinished drafts (state mynull) a user may hold in one section before select answers -2100. */
    public int maxDrafts;
    public String baseVersion;
    public String imgHost;
    public int classVersion;
    /** The class tree: "web" and "life" lists of {ClassID, ClassName, ChannelID, ParentID}. */
    public Map<String, List<Map<String, Object>>> classes;
    /** The word list of wordlist.example. */
    public List<String> sensitiveWords;
    /** The hot keywords of api.m.sm.cn; a test may add one. */
    public List<Map<String, String>> hotKeywords;
    /** The channel of the hot words, in no channel list: the common section's, without classes. */
    public Channel hotChannel;
    public int nextId = 1000;
    /** Article id to the number of images uploaded for it. */
    public Map<String, Integer> images = new HashMap<>();

    public static CikuData get() {
        return State.get().section("ciku", CikuData.class);
    }

    public User userByPhone(String phone) {
        for (User user : users) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /**
     * A keyword by id, or a hot word by its title (the app's hot word list sends the word as the
     * keywordid): a keyword of hotChannel, numbered -1, -2, ... by its place in hotKeywords.
     */
    public Keyword keyword(String id) {
        for (Keyword keyword : keywords) {
            if (String.valueOf(keyword.id).equals(id)) {
                return keyword;
            }
        }
        for (int i = 0; i < hotKeywords.size(); i++) {
            if (hotKeywords.get(i).get("title").equals(id)) {
                Keyword keyword = new Keyword();
                keyword.id = -1 - i;
                keyword.channelId = hotChannel.id;
                keyword.keyword = id;
                return keyword;
            }
        }
        throw new Reply.Failure(-1, "关键词不存在");
    }

    public Channel channel(String id) {
        for (Channel channel : channels) {
            if (channel.id.equals(id)) {
                return channel;
            }
        }
        if (hotChannel.id.equals(id)) {
            return hotChannel;
        }
        throw new Reply.Failure(-1, "频道不存在");
    }

    /** The article with that id, of this user and section. */
    public Article article(String userId, boolean special, String id) {
        for (Article article : articles) {
            if (article.id.equals(id) && article.userId.equals(userId) && article.special == special) {
                return article;
            }
        }
        throw new Reply.Failure(-1, "文章不存在");
    }

    /** Whether an article that is not released holds this keyword. */
    public boolean taken(Keyword keyword) {
        for (Article article : articles) {
            if (article.keywordId == keyword.id && !"release".equals(article.state)) {
                return true;
            }
        }
        return false;
    }

    public static class User {
        public String id;
        public String phone;
        public String password;
        public String name;
        public String qq;
    }

    public static class Channel {
        public String id;
        public String name;
        public int islife;
        /** A channel of the special section (专题), else of the common one (通稿). */
        public boolean special;
    }

    public static class Keyword {
        public long id;
        public String channelId;
        public String keyword;
        /** The top keyword of a special sub-keyword; 0 for a top keyword. */
        public long parentId;
    }

    /** An article as the app reads it, plus who holds it, its section and its state. */
    public static class Article {
        public String id;
        public String articleid;
        public String userId;
        public boolean special;
        /** mynull (draft), waitcheckup, need_edit_again, waitset, my, is_invalid, release. */
        public String state;
        public long keywordId;
        public int channelid;
        public String islife;
        public String channelname;
        public String keyword;
        public String mainkeyword;
        public String classid;
        public String title;
        public String subtitle;
        public String keyword_cw;
        public String intro;
        public String image_url;
        public List<Map<String, Object>> content;
        public int caogaoid;
    }
}
