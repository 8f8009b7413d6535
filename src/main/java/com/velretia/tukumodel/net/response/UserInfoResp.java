/*
 * Holds a user-profile response whose data field carries the User.
 */
package com.velretia.tukumodel.net.response;

import com.velretia.tukumodel.entity.User;

/**
 * 图库用户资料
 */
public class UserInfoResp extends BaseResp {
    private User data;

    public User getData() {
        return data;
    }
}
