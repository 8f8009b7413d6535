/*
 * Adds the token field to BaseResp; it has no setter.
 */
package com.velretia.model.ciku.net.response;

/**
 * 校验验证码，成功后返回注册/找回密码用的token
 */
public class CheckCaptchaCikuResp extends BaseResp {
    private String token;

    public String getToken() {
        return token;
    }
}
