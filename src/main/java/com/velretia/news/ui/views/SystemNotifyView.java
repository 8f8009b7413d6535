/*
 * Callbacks for system notifications with the same methods and types as MyNotifyView, covering the
 * first page, further pages and marking as read.
 */
package com.velretia.news.ui.views;

import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.MsgCommentResp;

public interface SystemNotifyView {
    void getNotifyResult(MsgCommentResp resp);
    void getNotifyError(Throwable t);

    void loadMoreReuslt(MsgCommentResp resp);
    void loadMoreError(Throwable t);

    void readMsgResult(BaseResp resp);
    void readMsgError(Throwable t);
}
