/*
 * Holds one User under data, with the inherited error and msg.
 */
package com.velretia.model.net.response;

import com.velretia.model.entity.User;

/**
 * 用户资料
 */
public class UserInfoResp extends BaseResp {
    private User data;

    public User getData() {
        return data;
    }
}
