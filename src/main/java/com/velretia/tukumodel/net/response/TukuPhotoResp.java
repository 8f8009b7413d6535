/*
 * One page of TukuOnlinePhoto items on top of BaseResp, with hasNext and nextUrl for paging;
 * hasNext is an int, not a boolean, and reads 0 until set, while nextUrl and data start null.
 */
package com.velretia.tukumodel.net.response;

import com.velretia.tukumodel.entity.TukuOnlinePhoto;

import java.util.List;

public class TukuPhotoResp extends BaseResp {

    private int hasNext;
    private String nextUrl;
    private List<TukuOnlinePhoto> data;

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

    public List<TukuOnlinePhoto> getData() {
        return data;
    }

    public void setData(List<TukuOnlinePhoto> data) {
        this.data = data;
    }
}
