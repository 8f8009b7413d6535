/*
 * Response for a page of withdrawal records: a list of Record3 entries plus two paging values, an
 * int hasMore and a string lastkey.
 */
package com.velretia.model.net.response;

import com.velretia.model.entity.Record3;

import java.util.List;

/**
 * 提现记录
 */

public class CashRecordResp extends BaseResp {

    /**
     * hasMore
     * lastkey
     * list
     */
    private int hasMore;
    /**
     * lastkey is kept as an opaque string; this class neither builds nor checks it.
     */
    private String lastkey;
    private List<Record3> list;

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public String getLastkey() {
        return lastkey;
    }

    public void setLastkey(String lastkey) {
        this.lastkey = lastkey;
    }

    public List<Record3> getList() {
        return list;
    }

    public void setList(List<Record3> list) {
        this.list = list;
    }
}
