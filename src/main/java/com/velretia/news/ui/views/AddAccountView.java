/*
 * Callbacks for four account-adding requests, each paired with an error method that receives the
 * Throwable.
 */
package com.velretia.news.ui.views;

import com.velretia.model.net.response.BaseResp;

import okhttp3.ResponseBody;

public interface AddAccountView {
    /**
     * Receives the raw okhttp body, not a parsed response.
     */
    void getImageCodeResult(ResponseBody resp);
    void getImageCodeError(Throwable t);

    void addAccountResult(BaseResp resp);
    void addAccountError(Throwable t);

    void sendCaptchaResult(BaseResp resp);
    void sendCaptchaError(Throwable t);

    void checkCaptchaResult(BaseResp resp);
    void checkCaptchaError(Throwable t);
}
