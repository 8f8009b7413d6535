/*
 * Adds one TukuFolder, res, to BaseResp's fields; res is null until set.
 */
package com.velretia.tukumodel.net.response;

import com.velretia.tukumodel.entity.TukuFolder;

public class AddTukuFoldeResp extends BaseResp {
    private TukuFolder res;

    public TukuFolder getRes() {
        return res;
    }

    public void setRes(TukuFolder res) {
        this.res = res;
    }
}
