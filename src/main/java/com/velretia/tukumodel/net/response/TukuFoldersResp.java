/*
 * Extends BaseResp with a list of TukuFolder; getData returns the stored list itself, which is
 * null until set.
 */
package com.velretia.tukumodel.net.response;

import com.velretia.tukumodel.entity.TukuFolder;

import java.util.List;

public class TukuFoldersResp extends BaseResp {
    private List<TukuFolder> data;

    public List<TukuFolder> getData() {
        return data;
    }

    public void setData(List<TukuFolder> data) {
        this.data = data;
    }
}
