/*
 * Comment on a theme, threaded by top_id and parent_id, with replies nested one level down in
 * child.list. Counts, author fields, content and time can be set, so a comment just posted can be
 * built locally and shown before the server returns it.
 */
package com.velretia.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 主题评论; child 为其回复，type 3 为本地刚发出的评论
 */
public class TopicComment implements Serializable {
    private String id;
    private String hd_id;
    private String top_id;
    private String parent_id;
    private String user_id;
    private String user_name;
    private String parent_user_name;
    private String portrait_url;
    private String content;
    private long create_time;
    /**
     * support and user_support are both settable, so a like can be shown here without reloading.
     */
    private int support;
    private int user_support;
    private int type;
    /**
     * child_count is kept apart from child, so the nested list can hold fewer replies than it
     * states.
     */
    private int child_count;
    private Child child;

    public String getId() {
        return id;
    }

    public String getHd_id() {
        return hd_id;
    }

    public String getTop_id() {
        return top_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getParent_user_name() {
        return parent_user_name;
    }

    public String getPortrait_url() {
        return portrait_url;
    }

    public void setPortrait_url(String portrait_url) {
        this.portrait_url = portrait_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getSupport() {
        return support;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public int getUser_support() {
        return user_support;
    }

    public void setUser_support(int user_support) {
        this.user_support = user_support;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getChild_count() {
        return child_count;
    }

    public Child getChild() {
        return child;
    }

    /**
     * Child wraps the list in its own object to match a response where replies sit under a list
     * key. It is Serializable, so a TopicComment serializes together with its replies.
     */
    public static class Child implements Serializable {
        private List<TopicComment> list;

        public List<TopicComment> getList() {
            return list;
        }
    }
}
