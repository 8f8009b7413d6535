/*
 * Response wrapping one Article in article, beside the BaseResp error and msg.
 */
package com.velretia.model.ciku.net.response;

import com.velretia.model.ciku.entity.Article;

/**
 * 选中关键词，返回新建的文章
 */
public class SelectKeywordResp extends BaseResp {
    private Article article;

    public Article getArticle() {
        return article;
    }
}
