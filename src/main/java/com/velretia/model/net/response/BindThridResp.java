/*
 * Holds the User returned in data, plus the inherited error and msg.
 */
package com.velretia.model.net.response;

import com.velretia.model.entity.User;

/**
 * 绑定
 */
public class BindThridResp extends BaseResp {
    private User data;

    public User getData() {
        return data;
    }
}
