/*
 * Callbacks for a registration flow covering the image code, captcha sending and checking, and a
 * phone check, each with an error method, plus progress toggles.
 */
package com.velretia.news.ui.views;

import com.velretia.model.ciku.net.response.BaseResp;
import com.velretia.model.ciku.net.response.CheckCaptchaCikuResp;

import okhttp3.ResponseBody;

public interface RegistCikuView {
    void getImageCodeResult(ResponseBody resp);
    void getImageCodeError(Throwable t);

    /**
     * Fully qualified because BaseResp in this file names the ciku type, while this one comes from
     * net.response.
     */
    void sendCaptchaResult(com.velretia.model.net.response.BaseResp resp);
    void sendCaptchaError(Throwable t);

    void checkCaptchaResult(CheckCaptchaCikuResp resp);
    void checkCaptchaError(Throwable t);

    void checkPhoneResult(BaseResp resp);
    void checkPhoneError(Throwable t);

    void showProgress();
    void hideProgress();
}
