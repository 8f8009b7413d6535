/*
 * Posts message-list and read-receipt forms through the MessageApi service from RetrofitUtil. The
 * comment and notify lists send the same bottomID and count pair, system notices send bottomID
 * alone, and readMsg sends one ids field.
 */
package com.velretia.model.model;

import com.velretia.model.api.MessageApi;
import com.velretia.model.net.RetrofitUtil;
import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.MsgCommentResp;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Wraps MessageApi; requests run on the IO scheduler and results arrive on the main thread.
 * bottomID "0" asks for the first page, otherwise the page after that id.
 */
public class MessageModel {
    private MessageApi messageApi;

    public MessageModel() {
        // Needs RetrofitUtil.init first, since createApi reads the Retrofit it stores.
        messageApi = RetrofitUtil.createApi(MessageApi.class);
    }

    /**
     * 消息评论
     */
    public Observable<MsgCommentResp> getMsgComment(String bottomID, String count) {
        // count is a String, and both values are sent as given; a null in either throws
        // NullPointerException while the body is built.
        RequestBody requestBody = new FormBody.Builder()
                .add("bottomID", bottomID)
                .add("count", count)
                .build();
        return messageApi.getMsgComment(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 和我相关的消息
     */
    public Observable<MsgCommentResp> getNotify(String bottomID, String count) {
        RequestBody requestBody = new FormBody.Builder()
                .add("bottomID", bottomID)
                .add("count", count)
                .build();
        return messageApi.getNotify(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 系统消息
     */
    public Observable<MsgCommentResp> getSystemNotify(String bottomID) {
        // No count field is sent for system notices, so this call does not set a page size.
        RequestBody requestBody = new FormBody.Builder()
                .add("bottomID", bottomID)
                .build();
        return messageApi.getSystemNotify(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 告诉服务器已读的消息
     * @param ids message ids separated by commas, e.g. "a,b,c"
     */
    public Observable<BaseResp> readMsg(String ids) {
        // ids goes out as a single field; the caller joins the ids, and this method neither splits
        // nor checks them.
        RequestBody requestBody = new FormBody.Builder()
                .add("ids", ids)
                .build();
        return messageApi.readMsg(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }
}
