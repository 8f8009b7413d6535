/*
 * Response to saving an article: the BaseResp fields plus the integer caogaoid, which is 0 when
 * omitted.
 */
package com.velretia.model.ciku.net.response;

/**
 * 保存文章实体类
 */
public class SaveArticleResp extends BaseResp {
    private int caogaoid;
    public int getCaogaoid() {
        return caogaoid;
    }
    public void setCaogaoid(int caogaoid) {
        this.caogaoid = caogaoid;
    }
}
