/*
 * Login response with two independent User fields, list and data; setting one leaves the other
 * unchanged, and each is null until set.
 */
package com.velretia.model.net.response;

import com.velretia.model.entity.User;

/**
 * 登录接口
 */

public class LoginResp extends BaseResp {

    /**
     * list
     * data
     */
    private User list;
    private User data;

    public User getList() {
        return list;
    }

    public void setList(User list) {
        this.list = list;
    }

    public User getData() {
        return data;
    }

    public void setData(User data) {
        this.data = data;
    }
}
