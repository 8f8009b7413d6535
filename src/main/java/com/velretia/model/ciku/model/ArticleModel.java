/*
 * Wraps the article endpoints of ArticleApi as RxJava Observables, turning each method's arguments
 * into the request shape its endpoint takes. Ids and types either pass straight through or go in
 * form-encoded bodies. An Article becomes a JSON body built with Gson, and an image upload becomes
 * a map of multipart parts. Most methods come in Special and Common pairs that differ only in
 * which ArticleApi call they make. Requests run on the io scheduler and results are delivered on
 * the Android main thread, except the two Immediate save variants, which leave threading to the
 * subscriber.
 */
package com.velretia.model.ciku.model;

import com.google.gson.Gson;
import com.velretia.model.ciku.api.ArticleApi;
import com.velretia.model.ciku.entity.Article;
import com.velretia.model.ciku.net.CikuRetrofitUtil;
import com.velretia.model.ciku.net.request.UploadImgReq;
import com.velretia.model.ciku.net.response.ArticleContentResp;
import com.velretia.model.ciku.net.response.ArticleListResp;
import com.velretia.model.ciku.net.response.BaseResp;
import com.velretia.model.ciku.net.response.ManuscriptResp;
import com.velretia.model.ciku.net.response.ReleaseArticleResp;
import com.velretia.model.ciku.net.response.SaveArticleResp;
import com.velretia.model.ciku.net.response.SelectKeywordResp;
import com.velretia.model.ciku.net.response.UploadArticleResp;
import com.velretia.model.ciku.net.response.UploadImgResp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ArticleModel {

    /**
     * Created once in the constructor and used by every endpoint except getSensitiveWords.
     */
    private ArticleApi articleApi;
    /**
     * A second proxy built by createStringApi; only getSensitiveWords uses it, and its result type
     * is a plain String rather than a parsed response object.
     */
    private ArticleApi articleApiString;
    /**
     * Created lazily by the first method that builds JSON and then reused by all of them; it stays
     * null if only non-JSON calls are made.
     */
    private Gson gson;

    public ArticleModel() {
        this.articleApi = CikuRetrofitUtil.createApi(ArticleApi.class);
        this.articleApiString = CikuRetrofitUtil.createStringApi(ArticleApi.class);
    }

    public Observable<SelectKeywordResp> selectSpecialKeyword(String keywordid) {
        // subscribeOn(io) moves the request off the caller's thread and observeOn(mainThread)
        // hands the response back on the UI thread; every method here with this pair of calls
        // behaves the same way.
        return articleApi.selectSpecialKeyword(keywordid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<SelectKeywordResp> selectCommonKeyword(String keywordid) {
        return articleApi.selectCommonKeyword(keywordid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ArticleListResp> getSpecialArticles(String type) {
        return articleApi.getSpecialArticles(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    public Observable<ArticleListResp> getCommonArticles(String type) {
        return articleApi.getCommonArticles(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    public Observable<ReleaseArticleResp> releaseSpecialArticle(String articleid) {
        // The id is sent as a form-encoded field named articleid rather than as a URL parameter.
        RequestBody body = new FormBody.Builder().add("articleid", articleid).build();
        return articleApi.releaseSpecialArticle(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ReleaseArticleResp> releaseCommonArticle(String articleid) {
        RequestBody body = new FormBody.Builder().add("articleid", articleid).build();
        return articleApi.releaseCommonArticle(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<SaveArticleResp> saveSpecialArticle(Article article) {
        if (gson == null) {
            gson = new Gson();
        }
        // The whole Article is serialized, so every field Gson sees on it becomes part of the JSON
        // payload.
        String json = gson.toJson(article);
        // The JSON string is sent as the raw request body with a UTF-8 JSON content type, not as
        // form fields.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return articleApi.saveSpecialArticle(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<SaveArticleResp> saveCommonArticle(Article article) {
        if (gson == null) {
            gson = new Gson();
        }
        String json = gson.toJson(article);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return articleApi.saveCommonArticle(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //立即订阅，不考虑区分UI Scheduler
    public Observable<SaveArticleResp> saveSpecialArticleImmediate(Article article) {
        if (gson == null) {
            gson = new Gson();
        }
        String json = gson.toJson(article);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // Same request as saveSpecialArticle, but Schedulers.immediate() runs the subscription on
        // the calling thread and there is no observeOn, so the result also arrives on that thread.
        return articleApi.saveSpecialArticle(body)
                .subscribeOn(Schedulers.immediate());
    }

    public Observable<SaveArticleResp> saveCommonArticleImmediate(Article article) {
        if (gson == null) {
            gson = new Gson();
        }
        String json = gson.toJson(article);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // Mirrors saveSpecialArticleImmediate for the common endpoint, with the same threading:
        // the caller's thread does the work and receives the result.
        return articleApi.saveCommonArticle(body)
                .subscribeOn(Schedulers.immediate());
    }

    public Observable<UploadArticleResp> uploadSpecialArticle(Article article) {
        if (gson == null) {
            gson = new Gson();
        }
        String json = gson.toJson(article);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return articleApi.uploadSpecialArticle(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<UploadArticleResp> uploadCommonArticle(Article article) {
        if (gson == null) {
            gson = new Gson();
        }
        String json = gson.toJson(article);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return articleApi.uploadCommonArticle(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ManuscriptResp> getSpecialManuscript(String articleid) {
        return articleApi.getSpecialManuscript(articleid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ManuscriptResp> getCommonManuscript(String articleid) {
        return articleApi.getCommonManuscript(articleid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ArticleContentResp> getSpecialArticleContent(String articleid) {
        return articleApi.getSpecialArticleContent(articleid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ArticleContentResp> getCommonArticleContent(String articleid) {
        return articleApi.getCommonArticleContent(articleid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<UploadImgResp> uploadImage(UploadImgReq uploadImgReq) {
        // All four fields are read from the request up front; the file and aid are used as they
        // are, and the two ints are converted to text below.
        File file = uploadImgReq.getFile();
        String aid = uploadImgReq.getAid();
        int special = uploadImgReq.getSpecial();
        int abst = uploadImgReq.getAbst();

        Map<String, RequestBody> map = new HashMap<>();
        // The file becomes the part body with an image/jpeg type, whatever the file's actual
        // format.
        RequestBody filebody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        // The key carries a closing quote and a filename attribute. When it is written into the
        // part's Content-Disposition name, a file named photo.jpg yields name="imgFile";
        // filename="photo.jpg", which marks the part as a file upload.
        map.put("imgFile\"; filename=\"" + file.getName(), filebody);
        map.put("aid", RequestBody.create(MediaType.parse("text/plain"), aid));
        // The ints are sent as text/plain parts; for example, special 1 becomes the string "1".
        map.put("special", RequestBody.create(MediaType.parse("text/plain"), special + ""));
        map.put("abst", RequestBody.create(MediaType.parse("text/plain"), abst + ""));


        // The map is passed to uploadImg as a set of named parts; a HashMap gives the parts no
        // fixed order.
        return articleApi.uploadImg(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ArticleListResp> getSpecialReleasedArticles() {
        return articleApi.getSpecialReleasedArticles()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ArticleListResp> getCommonReleasedArticles() {
        return articleApi.getCommonReleasedArticles()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseResp> checkKeywordcw(String articleid, String keywordcw) {
        // The form fields are articleid and keyword_cw; the parameter keywordcw fills the
        // underscored field.
        RequestBody body = new FormBody.Builder().add("articleid", articleid).add("keyword_cw", keywordcw).build();
        return articleApi.checkKeywordcw(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<String> getSensitiveWords(String url) {
        // The caller supplies the full URL, and the string-based API returns the response body
        // without parsing it.
        return articleApiString.getSensitiveWords(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


}
