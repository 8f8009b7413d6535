/*
 * Holds a login response, adding the logged-in User to the shared status fields.
 */
package com.velretia.tukumodel.net.response;

import com.velretia.tukumodel.entity.User;

/**
 * 图库登录
 */
public class LoginResp extends BaseResp {
    private User user;

    public User getUser() {
        return user;
    }
}
