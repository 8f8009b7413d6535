/*
 * Callbacks for a registration screen: image-code body, captcha-send result, their errors, and
 * progress control.
 */
package com.velretia.news.tuku.view;

import com.velretia.tukumodel.net.response.BaseResp;

import okhttp3.ResponseBody;

public interface RegistTukuView {
    void getImageCodeResult(ResponseBody responseBody);
    void getImageCodeError(Throwable e);
    void sendCaptchaResult(BaseResp baseResp);
    void sendCaptchaError(Throwable e);
    void showProgress();
    void hideProgress();
}
