package com.velretia.tukumodel.api;

import com.velretia.tukumodel.net.response.AddTukuFoldeResp;
import com.velretia.tukumodel.net.response.BaseResp;
import com.velretia.tukumodel.net.response.KeywordListResp;
import com.velretia.tukumodel.net.response.TukuFoldersResp;
import com.velretia.tukumodel.net.response.TukuPhotoResp;
import com.velretia.tukumodel.net.response.TukuResp;
import com.velretia.tukumodel.net.response.UploadPhotoResp;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 图库相关接口
 */
public interface TukuApi {

    /**
     * 上传照片
     *
     * @param body
     * @return
     */
    @Multipart
    @POST("picture/upload")
    Observable<UploadPhotoResp> uploadPhoto(@PartMap Map<String, RequestBody> body);

    /**
     * 上传摄影也要
     *
     * @param body
     * @return
     */
    @POST("choice/choose")
    Observable<BaseResp> uploadYX(@Body RequestBody body);

    /**
     * 获取图库首页关键词
     *
     * @return
     */
    @GET("choice/get_list/2/0.json")
    Observable<KeywordListResp> getKeywordList();

    /**
     * 获取加载更多
     *
     * @return
     */
    @GET
    Observable<KeywordListResp> loadMoreKeyword(@Url String url);

    /**
     * 获取图库首页摄影也要
     *
     * @return
     */
    @GET("choice/get_list/1/0.json")
    Observable<KeywordListResp> getThemeList();

    /**
     * 获取可删除的专辑列表
     *
     * @return
     */
    @GET("folder/get_list")
    Observable<TukuFoldersResp> getTukuFolders();

    /**
     * 批量删除专辑
     *
     * @param body
     * @return
     */
    @POST("folder/del")
    Observable<BaseResp> deleteTukuFolders(@Body RequestBody body);

    /**
     * 获取专辑下的照片
     *
     * @param fid
     * @return
     */
    @GET("picture/get_list/{fid}/0.json")
    Observable<TukuPhotoResp> getPhotos(@Path("fid") String fid);

    /**
     * 加载更多
     *
     * @param url
     * @return
     */
    @GET
    Observable<TukuPhotoResp> loadMorePhotos(@Url String url);

    /**
     * 添加专辑
     *
     * @param map
     * @return
     */
    @POST("folder/add")
    Observable<AddTukuFoldeResp> addTukuFolder(@Body RequestBody map);

    /**
     * 个人图库--我的摄影也未到
     *
     * @return
     */
    @GET("own/gallery/1/0.json")
    Observable<TukuResp> getTukuTheme();

    /**
     * 个人图库--关键词契合图库
     *
     * @return
     */
    @GET("own/gallery/2/0.json")
    Observable<TukuResp> getTukuKeyword();


    /**
     * 个人图库--审核
     *
     * @return
     */
    @GET("own/in_review/0.json")
    Observable<TukuResp> getTukuShenhe();

    /**
     * 个人图库--退稿
     *
     * @return
     */
    @GET("own/rejection/0.json")
    Observable<TukuResp> getTukuTuigao();

    /**
     * 个人图库--加载更多
     *
     * @return
     */
    @GET
    Observable<TukuResp> loadMoreTuku(@Url String url);
}
