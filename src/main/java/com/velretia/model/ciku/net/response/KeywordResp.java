/*
 * Response wrapping a list of Keyword objects, with error and msg from BaseResp.
 */
package com.velretia.model.ciku.net.response;

import com.velretia.model.ciku.entity.Keyword;

import java.util.List;

/**
 * 关键词列表
 */
public class KeywordResp extends BaseResp {
    private List<Keyword> list;

    public List<Keyword> getList() {
        return list;
    }
}
