/*
 * Callbacks for comment messages covering the first page, further pages and marking as read, each
 * with an error method.
 */
package com.velretia.news.ui.views;

import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.MsgCommentResp;

public interface MsgCommentView {
    void getMsgCommentRestul(MsgCommentResp resp);
    void getMsgCommentError(Throwable t);

    void loadMoreResult(MsgCommentResp resp);
    void loadMoreError(Throwable t);

    void readMsgResult(BaseResp resp);
    void readMsgError(Throwable t);
}
