/*
 * Holds the interaction theme list under data, with the inherited error and msg.
 */
package com.velretia.model.net.response;

import com.velretia.model.entity.Theme;

import java.util.List;

/**
 * 互动主题列表
 */
public class ThemeResp extends BaseResp {
    private List<Theme> data;

    public List<Theme> getData() {
        return data;
    }
}
