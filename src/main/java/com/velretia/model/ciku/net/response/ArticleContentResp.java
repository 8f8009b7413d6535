/*
 * Response wrapping a single Article, with error and msg inherited from BaseResp.
 */
package com.velretia.model.ciku.net.response;

import com.velretia.model.ciku.entity.Article;

/**
 * 文章内容（用于更新）
 */
public class ArticleContentResp extends BaseResp {
    private Article article;

    public Article getArticle() {
        return article;
    }
}
