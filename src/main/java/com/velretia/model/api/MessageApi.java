package com.velretia.model.api;

import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.MsgCommentResp;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 消息中心api
 */

public interface MessageApi {
    /*消息评论*/
    @POST("msg/comment")
    Observable<MsgCommentResp> getMsgComment(@Body RequestBody body);

    /*和我相关的消息*/
    @POST("msg/mine")
    Observable<MsgCommentResp> getNotify(@Body RequestBody body);

    /*系统消息*/
    @POST("msg/system")
    Observable<MsgCommentResp> getSystemNotify(@Body RequestBody body);

    /**
     * 更新已读消息，告诉服务器我读了那些消息
     */
    @POST("msg/read")
    Observable<BaseResp> readMsg(@Body RequestBody body);
}
