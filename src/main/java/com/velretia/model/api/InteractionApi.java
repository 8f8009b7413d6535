package com.velretia.model.api;

import com.velretia.model.net.response.SendTopicCommentResp;
import com.velretia.model.net.response.SupportResp;
import com.velretia.model.net.response.ThemeResp;
import com.velretia.model.net.response.TopicCommentList2Resp;
import com.velretia.model.net.response.TopicCommentListResp;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 主题互动api
 */

public interface InteractionApi {

    /*给主题评论点赞*/
    @POST("interact/chat_support")
    Observable<SupportResp> supportTopicComment(@Body RequestBody body);

    /*获取主题互动*/
    @GET("hd/{typeId}/0.json")
    Observable<ThemeResp> getThemeList(@Path("typeId") String typeId);

    /*获取互动记录*/
    @GET("own/interact_record")
    Observable<ThemeResp> getThemeRecord();

    /*获取主题评论列表*/
    @GET("hd/common/{id}/0.json")
    Observable<TopicCommentListResp> getTopicCommentList(@Path("id") String id);

    /*获取主题二级评论评论列表*/
    @GET("hd/chat_child_comment/{hdId}/{commentId}/0.json")
    Observable<TopicCommentList2Resp> getTopicCommentList2(@Path("hdId") String hdId,
                                                           @Path("commentId") String commentId);

    /*加载更多主题评论*/
    @GET
    Observable<TopicCommentListResp> loadMoreTopicCommentList(@Url String url);

    /*加载更多主题二级评论*/
    @GET
    Observable<TopicCommentList2Resp> loadMoreTopicCommentList2(@Url String url);

    /*主题评论*/
    @POST("interact/chat_comment_add")
    Observable<SendTopicCommentResp> sendTopicComment(@Body RequestBody body);

}
