/*
 * Holds the User returned in data, with the inherited error and msg.
 */
package com.velretia.model.net.response;

import com.velretia.model.entity.User;

/**
 * 注册
 */
public class RegistResponse extends BaseResp {
    private User data;

    public User getData() {
        return data;
    }
}
