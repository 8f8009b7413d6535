/*
 * Callbacks for loading the account and the revenue, each with an error method.
 */
package com.velretia.news.ui.views;

import com.velretia.model.net.response.GetAccountResp;
import com.velretia.model.net.response.RevenueResp;

public interface TakeCashView {
    void getAccountResult(GetAccountResp resp);
    void getAccountError(Throwable t);

    void getRevenueResult(RevenueResp resp);
    void getRevenueError(Throwable t);
}
