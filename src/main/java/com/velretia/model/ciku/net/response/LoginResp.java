/*
 * Adds the logged-in ciku User to the BaseResp fields.
 */
package com.velretia.model.ciku.net.response;

import com.velretia.model.ciku.entity.User;

/**
 * 词库登录
 */
public class LoginResp extends BaseResp {
    private User user;

    public User getUser() {
        return user;
    }
}
