/*
 * Serializable article data object with plain getters and setters. It holds identity fields,
 * title, subtitle, intro, image URL, a list of ArticleItem content blocks, and channel and keyword
 * details. It declares no serialVersionUID, so Java derives one from the class shape, and adding
 * or removing fields makes earlier serialized forms fail to read back. Serializing an instance
 * also serializes the content list, which works only if its elements are Serializable.
 */
package com.velretia.model.ciku.entity;

import java.io.Serializable;
import java.util.List;

public class Article implements Serializable {
    /**
     * islife is text here, while Class and EditIntentData keep islife as an int, so values moving
     * between them need converting.
     */
    private String islife;
    /**
     * channelid is an int here but channelId is text in EditIntentData.
     */
    private int channelid;
    private String keyword;
    private String classid;
    /**
     * id, articleid and caogaoid are three separate identifiers. Each getter returns its value as
     * stored, and none is derived from another.
     */
    private String id;
    private boolean isSelected;
    /**
     * This is an int, so an unset caogaoid reads as 0 rather than null.
     */
    private int caogaoid;
    private String articleid;//文章id
    private String title;
    private String subtitle;
    private String keyword_cw;
    private String intro;
    private String image_url;
    private List<ArticleItem> content;
    private String channelname;
    private String mainkeyword;
    /**
     * Integer flag that is 0 until set. The class does not check its range.
     */
    private int is_baijiahao_only;

    public int getIs_baijiahao_only() {
        return is_baijiahao_only;
    }

    public void setIs_baijiahao_only(int is_baijiahao_only) {
        this.is_baijiahao_only = is_baijiahao_only;
    }

    public String getMainkeyword() {
        return mainkeyword;
    }

    public void setMainkeyword(String mainkeyword) {
        this.mainkeyword = mainkeyword;
    }

    public String getChannelname() {
        return channelname;
    }

    public void setChannelname(String channelname) {
        this.channelname = channelname;
    }

    /**
     * isSelected here and setSelected below form a boolean property named selected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public int getCaogaoid() {
        return caogaoid;
    }

    public void setCaogaoid(int caogaoid) {
        this.caogaoid = caogaoid;
    }

    public String getArticleid() {
        return articleid;
    }

    public void setArticleid(String articleid) {
        this.articleid = articleid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getKeyword_cw() {
        return keyword_cw;
    }

    public void setKeyword_cw(String keyword_cw) {
        this.keyword_cw = keyword_cw;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public List<ArticleItem> getContent() {
        return content;
    }

    public void setContent(List<ArticleItem> content) {
        this.content = content;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getChannelid() {
        return channelid;
    }

    public void setChannelid(int channelid) {
        this.channelid = channelid;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getIslife() {
        return islife;
    }

    public void setIslife(String islife) {
        this.islife = islife;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * channelname, mainkeyword and is_baijiahao_only are left out. islife, channelid and classid
     * print without quotes, so a null prints as null and an empty string prints as nothing.
     */
    @Override
    public String toString() {
        return "Article{" +
                "islife=" + islife +
                ", channelid=" + channelid +
                ", keyword='" + keyword + '\'' +
                ", classid=" + classid +
                ", id='" + id + '\'' +
                ", isSelected=" + isSelected +
                ", caogaoid=" + caogaoid +
                ", articleid='" + articleid + '\'' +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", keyword_cw='" + keyword_cw + '\'' +
                ", intro='" + intro + '\'' +
                ", image_url='" + image_url + '\'' +
                ", content=" + content +
                '}';
    }
}
