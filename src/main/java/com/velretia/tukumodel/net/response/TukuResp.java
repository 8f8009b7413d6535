/*
 * Same paging shape as the photo response but holding TukuItem entries: an int hasNext that
 * defaults to 0, a nextUrl string and a data list, each returned as stored without copying.
 */
package com.velretia.tukumodel.net.response;

import com.velretia.tukumodel.entity.TukuItem;

import java.util.List;

public class TukuResp extends BaseResp {

    private int hasNext;
    private String nextUrl;
    private List<TukuItem> data;

    public int getHasNext() {
        return hasNext;
    }

    public void setHasNext(int hasNext) {
        this.hasNext = hasNext;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public List<TukuItem> getData() {
        return data;
    }

    public void setData(List<TukuItem> data) {
        this.data = data;
    }
}
