/*
 * Callbacks for one channel's article list, its further pages and adding the channel, each with an
 * error method.
 */
package com.velretia.news.ui.views;

import com.velretia.model.net.response.ArticleListResp;
import com.velretia.model.net.response.SelectChannelResp;

public interface ChannelView {
    void getDataResult(ArticleListResp resp);
    void getDataError(Throwable t);

    void loadMoreResult(ArticleListResp resp);
    void loadMoreError(Throwable t);

    void addChannelResult(SelectChannelResp resp);
    void addChannelError(Throwable t);
}
