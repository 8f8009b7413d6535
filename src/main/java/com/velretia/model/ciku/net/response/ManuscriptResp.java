/*
 * Response whose data field holds one Article, read with getData.
 */
package com.velretia.model.ciku.net.response;

import com.velretia.model.ciku.entity.Article;

/**
 * 草稿箱中的稿件
 */
public class ManuscriptResp extends BaseResp {
    private Article data;

    public Article getData() {
        return data;
    }
}
