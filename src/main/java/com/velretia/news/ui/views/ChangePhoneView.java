/*
 * Callbacks for changing the phone number covering the image code, captcha sending and checking,
 * then the change itself, each with an error method.
 */
package com.velretia.news.ui.views;

import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.LoginResp;

import okhttp3.ResponseBody;

public interface ChangePhoneView {
    void getImageCodeResult(ResponseBody resp);
    void getImageCodeError(Throwable t);

    void sendCaptchaResult(BaseResp resp);
    void sendCaptchaError(Throwable t);

    void checkCaptchaResult(BaseResp resp);
    void checkCaptchaError(Throwable t);

    /**
     * The change answers with a LoginResp rather than a BaseResp.
     */
    void changePhoneResult(LoginResp resp);
    void changePhoneError(Throwable t);
}
