/*
 * Callbacks for password recovery covering the image code, sending the message and resetting, each
 * with an error method.
 */
package com.velretia.news.ui.views;

import com.velretia.model.net.response.BaseResp;

import okhttp3.ResponseBody;

public interface ForgotPasswodView {
    void getImageCodeResult(ResponseBody resp);
    void getImageCodeError(Throwable t);

    void sendMessageResult(BaseResp resp);
    void sendMessageError(Throwable t);

    void forgotPasswordResult(BaseResp resp);
    void forgotPasswordError(Throwable t);
}
