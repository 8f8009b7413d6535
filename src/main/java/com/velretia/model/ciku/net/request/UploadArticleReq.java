/*
 * Carries the parameters for submitting an article, and the same object is also a LiteOrm row in
 * table "article", keyed by oldKeyword, so it can be kept locally. Every field is a String, flags
 * such as isLife and isUpdate included, and any field never set stays null. The class is
 * Serializable, so instances can go through Java serialization as a whole.
 */
package com.velretia.model.ciku.net.request;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * 提交文章接口请求参数
 */
@Table("article")
public class UploadArticleReq implements Serializable {

    /**
     * 分类id
     */
    private String classID;
    /**
     * 渠道id
     */
    private String channelID;
    /**
     * 标题
     */
    private String title;

    private String keywordCW;
    /**
     * 内容
     */
    private String content;
    /**
     * 关键词
     */
    private String keyword;
    /**
     * 是否是生活版本
     */
    private String isLife;

    private String articleID;
    /**
     * 自定义分类
     */
    private String special;

    /**
     * 图片主机地址
     */
    private String imgHost;

    private String useWeb;

    /**
     * 是否为更新
     */
    private String isUpdate;
    /**
     * 大图URL地址
     */
    private String introPicUrl;

    /**
     * 导读
     */
    private String intro;

    public String getOldKeyword() {
        return oldKeyword;
    }

    public void setOldKeyword(String oldKeyword) {
        this.oldKeyword = oldKeyword;
    }

    /**
     * With BY_MYSELF, LiteOrm does not generate the key, so oldKeyword must be set before the
     * object is saved; two objects with the same oldKeyword share one key in the table.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private String oldKeyword;

    public String getUseWeb() {
        return useWeb;
    }

    public void setUseWeb(String useWeb) {
        this.useWeb = useWeb;
    }

    /**
     * isUpdate is stored as text rather than a boolean, so callers compare strings; null when
     * never set.
     */
    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getArticleID() {
        return articleID;
    }

    public void setArticleID(String articleID) {
        this.articleID = articleID;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public String getKeywordCW() {
        return keywordCW;
    }

    public void setKeywordCW(String keywordCW) {
        this.keywordCW = keywordCW;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIntroPicUrl() {
        return introPicUrl;
    }

    public void setIntroPicUrl(String introPicUrl) {
        this.introPicUrl = introPicUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * isLife is stored as text like the other flags, so an unset value reads as null, not false.
     */
    public String getIsLife() {
        return isLife;
    }

    public void setIsLife(String isLife) {
        this.isLife = isLife;
    }


    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    /**
     * imgHost is stored separately from introPicUrl; nothing here joins the two.
     */
    public String getImgHost() {
        return imgHost;
    }

    public void setImgHost(String imgHost) {
        this.imgHost = imgHost;
    }
}
