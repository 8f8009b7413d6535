/*
 * Callbacks a screen implements to show or close progress and to receive either the response or
 * the Throwable for sign, integral and unread-message requests.
 */
package com.velretia.news.customview;

import com.velretia.model.net.response.IntegralResp;
import com.velretia.model.net.response.SignResp;
import com.velretia.model.net.response.UnReadMsgResp;

public interface MineView {
    void showProgress();

    void closeProgress();

    void signResult(SignResp signResp);

    void signError(Throwable e);

    void getIntegralResult(IntegralResp integralResp);

    void getIntegralError(Throwable e);

    void getUnreadMsgResult(UnReadMsgResp unReadMsgResp);

    void getUnreadMsgError(Throwable e);

}
