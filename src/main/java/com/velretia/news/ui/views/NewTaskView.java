/*
 * Callbacks for the bind requests named Wechat, QQ and Phone, each answered with BindThridResp or
 * an error.
 */
package com.velretia.news.ui.views;

import com.velretia.model.net.response.BindThridResp;

public interface NewTaskView {
    void bindWechatResult(BindThridResp resp);
    void bindWechatError(Throwable t);

    void bindQQResult(BindThridResp resp);
    void bindQQError(Throwable t);

    void bindPhoneResult(BindThridResp resp);
    void bindPhoneError(Throwable t);
}
