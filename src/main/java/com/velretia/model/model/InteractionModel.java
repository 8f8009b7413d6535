/*
 * Sends topic interaction requests through the InteractionApi service from RetrofitUtil.
 * getThemeRecord takes no arguments, the other list calls pass their ids straight to
 * InteractionApi, and further pages of both comment levels take a url passed whole.
 * sendTopicComment and supportTopicComment encode their arguments as forms with snake_case field
 * names such as hd_id. These differ from the camelCase names used by the article comment forms.
 */
package com.velretia.model.model;

import android.text.TextUtils;

import com.velretia.model.api.InteractionApi;
import com.velretia.model.net.RetrofitUtil;
import com.velretia.model.net.request.TopicCommentReq;
import com.velretia.model.net.response.SendTopicCommentResp;
import com.velretia.model.net.response.SupportResp;
import com.velretia.model.net.response.ThemeResp;
import com.velretia.model.net.response.TopicCommentList2Resp;
import com.velretia.model.net.response.TopicCommentListResp;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Wraps InteractionApi; requests run on the IO scheduler and results arrive on the main thread.
 */
public class InteractionModel {
    private InteractionApi interactionApi;

    public InteractionModel() {
        // Needs RetrofitUtil.init to have run, since createApi reads the Retrofit it stores.
        interactionApi = RetrofitUtil.createApi(InteractionApi.class);
    }

    /**
     * 获取主题互动
     */
    public Observable<ThemeResp> getThemeList(String typeId) {
        return interactionApi.getThemeList(typeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 获取互动记录
     */
    public Observable<ThemeResp> getThemeRecord() {
        return interactionApi.getThemeRecord()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 获取主题评论列表
     */
    public Observable<TopicCommentListResp> getTopicCommentList(String id) {
        return interactionApi.getTopicCommentList(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 加载更多主题评论
     */
    public Observable<TopicCommentListResp> loadMoreTopicCommentList(String url) {
        // The url is passed whole to InteractionApi, and no topic id is added here.
        return interactionApi.loadMoreTopicCommentList(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 获取主题二级评论列表
     */
    public Observable<TopicCommentList2Resp> getTopicCommentList2(String hdId, String commentId) {
        // Takes hdId before commentId, the reverse of supportTopicComment, so callers must match
        // each signature's order.
        return interactionApi.getTopicCommentList2(hdId, commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 加载更多主题二级评论
     */
    public Observable<TopicCommentList2Resp> loadMoreTopicCommentList2(String url) {
        // Only the url is passed; no hdId or commentId is added here.
        return interactionApi.loadMoreTopicCommentList2(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 主题评论
     */
    public Observable<SendTopicCommentResp> sendTopicComment(TopicCommentReq req) {
        // A comment on the topic itself has no top_id or parent fields; each is sent only when
        // non-empty.
        FormBody.Builder builder = new FormBody.Builder();
        // hd_id and content are added without a check; a null value makes FormBody.Builder throw
        // NullPointerException.
        builder.add("hd_id", req.getHd_id());
        builder.add("content", req.getContent());
        // Each optional field is skipped when null or ""; for example, top_id "9" with the three
        // parent fields empty sends hd_id, content and top_id only.
        if (!TextUtils.isEmpty(req.getTop_id())) {
            builder.add("top_id", req.getTop_id());
        }
        if (!TextUtils.isEmpty(req.getParent_id())) {
            builder.add("parent_id", req.getParent_id());
        }
        if (!TextUtils.isEmpty(req.getParent_user_id())) {
            builder.add("parent_user_id", req.getParent_user_id());
        }
        if (!TextUtils.isEmpty(req.getParent_user_name())) {
            builder.add("parent_user_name", req.getParent_user_name());
        }
        return interactionApi.sendTopicComment(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 给主题评论点赞
     */
    public Observable<SupportResp> supportTopicComment(String commentId, String hdId) {
        // The parameter order here is commentId then hdId; both are required, and a null throws
        // while the body is built.
        RequestBody requestBody = new FormBody.Builder()
                .add("comment_id", commentId)
                .add("hd_id", hdId)
                .build();
        return interactionApi.supportTopicComment(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }
}
