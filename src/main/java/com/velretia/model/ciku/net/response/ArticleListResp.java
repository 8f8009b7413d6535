/*
 * Response wrapping a list of Article; list stays null if the response omits it.
 */
package com.velretia.model.ciku.net.response;

import com.velretia.model.ciku.entity.Article;

import java.util.List;

/**
 * 文章列表
 */
public class ArticleListResp extends BaseResp {
    private List<Article> list;

    public List<Article> getList() {
        return list;
    }
}
