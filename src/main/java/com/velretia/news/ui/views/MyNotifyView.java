/*
 * Callbacks for notifications that share MsgCommentResp with the comment messages, covering the
 * first page, further pages and marking as read.
 */
package com.velretia.news.ui.views;

import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.MsgCommentResp;

public interface MyNotifyView {
    void getNotifyResult(MsgCommentResp resp);
    void getNotifyError(Throwable t);

    void loadMoreReuslt(MsgCommentResp resp);
    void loadMoreError(Throwable t);

    void readMsgResult(BaseResp resp);
    void readMsgError(Throwable t);
}
