/*
 * Callbacks for registration checks covering the image code as a raw body, captcha sending and
 * code checking, each with an error method.
 */
package com.velretia.news.ui.views;

import com.velretia.model.net.response.BaseResp;

import okhttp3.ResponseBody;

public interface RegistView {
    void getImageCodeResult(ResponseBody resp);
    void getImageCodeError(Throwable t);

    void sendCaptchaResult(BaseResp resp);
    void sendCaptchaError(Throwable t);

    void checkCodeResult(BaseResp resp);
    void checkCodeError(Throwable t);
}
