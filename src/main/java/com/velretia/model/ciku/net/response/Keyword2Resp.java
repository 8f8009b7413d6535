/*
 * Response for the second-level keyword menu: the BaseResp fields plus childs, the list of Keyword
 * entries, which is null when the body omits it.
 */
package com.velretia.model.ciku.net.response;

import com.velretia.model.ciku.entity.Keyword;

import java.util.List;

/**
 * 特色库2级keywordID菜单实体类
 */
public class Keyword2Resp extends BaseResp {


    private List<Keyword> childs;

    public List<Keyword> getChilds() {
        return childs;
    }

    public void setChilds(List<Keyword> childs) {
        this.childs = childs;
    }
}
