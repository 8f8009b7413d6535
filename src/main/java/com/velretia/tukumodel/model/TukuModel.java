/*
 * Builds one TukuApi client in the constructor and wraps each of its calls, turning plain
 * arguments into form or multipart bodies and returning the resulting Observable to the caller.
 * Every method except uploadPhoto moves subscription to Schedulers.io() and delivery to the
 * Android main thread, so callers can subscribe from UI code and touch views in their handlers.
 * The model keeps no state beyond the api reference and imposes no call order of its own.
 */
package com.velretia.tukumodel.model;

import android.util.Log;

import com.velretia.tukumodel.api.TukuApi;
import com.velretia.tukumodel.net.FileRequestBody;
import com.velretia.tukumodel.net.RetrofitCallBack;
import com.velretia.tukumodel.net.TukuRetrofitUtil;
import com.velretia.tukumodel.net.response.AddTukuFoldeResp;
import com.velretia.tukumodel.net.response.BaseResp;
import com.velretia.tukumodel.net.response.KeywordListResp;
import com.velretia.tukumodel.net.response.TukuFoldersResp;
import com.velretia.tukumodel.net.response.TukuPhotoResp;
import com.velretia.tukumodel.net.response.TukuResp;
import com.velretia.tukumodel.net.response.UploadPhotoResp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TukuModel {

    /**
     * Assigned once in the constructor and reused by every method; nothing else in the class
     * reassigns it.
     */
    private TukuApi tukuApi;

    public TukuModel() {
        tukuApi = TukuRetrofitUtil.createApi(TukuApi.class);
    }

    /**
     * Sends fid as the only url-encoded form field, and the reply is typed as a plain BaseResp.
     */
    public Observable<BaseResp> deleteTukuFolders(String fid) {
        FormBody body = new FormBody.Builder()
                .add("fid", fid)
                .build();
        return tukuApi.deleteTukuFolders(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<TukuResp> getTukuTheme() {
        return tukuApi.getTukuTheme()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<TukuResp> getTukuKeyword() {
        return tukuApi.getTukuKeyword()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<TukuResp> getTukuTuigao() {
        return tukuApi.getTukuTuigao()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<TukuResp> getTukuShenhe() {
        return tukuApi.getTukuShenhe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Paging takes a full url string rather than a page number; the TukuResp it returns carries
     * hasNext and nextUrl alongside its data.
     */
    public Observable<TukuResp> loadMoreTuku(String url) {
        return tukuApi.loadMoreTuku(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<TukuFoldersResp> getTukuFolders() {
        return tukuApi.getTukuFolders()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AddTukuFoldeResp> addTukuFolder(String floderName) {
        FormBody body = new FormBody.Builder()
                .add("f_name", floderName)
                .build();
        return tukuApi.addTukuFolder(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds a multipart map with fid as a text/plain part and the file as an image/jpeg part; the
     * photo body is wrapped in FileRequestBody together with callBack, whose onLoading takes the
     * current and total lengths.
     */
    public Observable<UploadPhotoResp> uploadPhoto(String fid, File file, RetrofitCallBack callBack) {
        Map<String, RequestBody> map = new HashMap<>();
        map.put("fid", RequestBody.create(MediaType.parse("text/plain"), fid));
        RequestBody photo = RequestBody.create(MediaType.parse("image/jpeg"), file);
        FileRequestBody fileRequestBody = new FileRequestBody<>(photo, callBack);
        // The key puts a closing quote and a filename attribute into the part name: for a file
        // named a.jpg it becomes pic"; filename="a.jpg, so inside a quoted form-data name it reads
        // as name pic with filename a.jpg.
        map.put("pic\"; filename=\"" + file.getName(), fileRequestBody);
        // Schedulers.immediate() keeps subscription on the subscribing thread, and no observeOn is
        // applied, so results arrive on whatever thread the api observable emits on.
        return tukuApi.uploadPhoto(map)
                .subscribeOn(Schedulers.immediate());
    }

    public Observable<KeywordListResp> getThemeList() {
        return tukuApi.getThemeList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<KeywordListResp> getKeywordList() {
        return tukuApi.getKeywordList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<KeywordListResp> loadMoreKeyword(String url) {
        return tukuApi.loadMoreKeyword(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<TukuPhotoResp> getPhotos(String fid) {
        return tukuApi.getPhotos(fid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<TukuPhotoResp> loadMorePhotos(String url) {
        return tukuApi.loadMorePhotos(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseResp> uploadYX(String cid, String pic) {
        Log.i("http", "uploadYX cid= " + cid + " pic=" + pic);
        // The pic argument is sent under the form key pid, not pic.
        FormBody body = new FormBody.Builder()
                .add("cid", cid)
                .add("pid", pic)
                .build();
        return tukuApi.uploadYX(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
