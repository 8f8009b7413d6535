/*
 * Response for an article detail page, wrapping a single SelectArticle that stays null until
 * setArticle is called.
 */
package com.velretia.model.net.response;

import com.velretia.model.entity.SelectArticle;

/**
 * 文章详情页
 */

public class ArticleDetailResp extends BaseResp {

    /**
     * article
     */
    private SelectArticle article;

    public SelectArticle getArticle() {
        return article;
    }

    public void setArticle(SelectArticle article) {
        this.article = article;
    }
}
