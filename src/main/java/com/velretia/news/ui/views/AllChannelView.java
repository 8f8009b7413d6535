/*
 * Callbacks for loading all channels, loading the selected channels and setting channels, each
 * with a matching error method.
 */
package com.velretia.news.ui.views;

import com.velretia.model.net.response.AllChannelResp;
import com.velretia.model.net.response.SelectChannelResp;

public interface AllChannelView {
    void getAllChannelResult(AllChannelResp resp);
    void getAllChannelError(Throwable t);

    void getSelectChannelResult(SelectChannelResp resp);
    void getSelectChannelError(Throwable t);

    /**
     * Setting channels answers with the selected-channel response type.
     */
    void setAllChannelResult(SelectChannelResp resp);
    void setAllChannelError(Throwable t);
}
