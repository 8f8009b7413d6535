/*
 * Uploads a list of photo records to a folder in the background and reports each photo's progress
 * through broadcasts. startUploadPhoto packs the list and folder id into an intent, and
 * onHandleIntent unpacks it on the worker thread. handleActionUploadPhoto then calls uploadPhoto
 * for each index. uploadPhoto subscribes to the upload and turns its callbacks into start,
 * progress, complete and error broadcasts keyed by that index. A response with error code 0
 * deletes the photo's database row and local file, and the subscriptions collected in subs are
 * cancelled in onDestroy.
 */
package com.velretia.news.tuku.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.velretia.tukumodel.db.TukuPhotoDao;
import com.velretia.tukumodel.entity.TukuPhoto;
import com.velretia.tukumodel.model.TukuModel;
import com.velretia.tukumodel.net.RetrofitCallBack;
import com.velretia.tukumodel.net.response.UploadPhotoResp;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * 上传图片的IntentService，可在后台上传多张图片
 */
public class UploadPhotoIntentService extends IntentService {
    /**
     * Action and extra keys for the request intent; the extras carry the photo list and the target
     * folder id.
     */
    public static final String ACTION_UPLOAD_PHOTO = "com.velretia.news.tuku.action.UPLOAD_PHOTO";
    public static final String EXTRA_PARAM_LIST = "com.velretia.news.tuku.extra.tukuphoto.list";
    public static final String EXTRA_PARAM_FID = "com.velretia.news.tuku.extra.tukuphoto.fid";

    /**
     * Broadcast actions sent to listeners; all but ACTION_UPLOAD_SUCCESS carry an int "position"
     * extra, and ACTION_UPLOADING also carries a "progress" string.
     */
    public static final String ACTION_START_UPLOAD = "news.tuku.action.start.upload";
    public static final String ACTION_UPLOADING = "news.tuku.action.uploading";
    public static final String ACTION_UPLOAD_SUCCESS = "news.tuku.action.upload.success";
    public static final String ACTION_UPLOAD_COMPLETE = "news.tuku.action.upload.complete";
    public static final String ACTION_UPLOAD_ERROR = "news.tuku.action.upload.error";




    private TukuModel tukuModel;
    private TukuPhotoDao tukuPhotoDao;
    /**
     * Every upload subscription made by this instance, kept so onDestroy can cancel those still
     * running.
     */
    private List<Subscription> subs = new ArrayList<>();

    private DecimalFormat df;












    public UploadPhotoIntentService() {
        super("UploadPhotoIntentService");
        // The "0%" pattern multiplies by 100 and shows a whole percent, for example 0.25 becomes
        // "25%".
        df = new DecimalFormat("0%");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        tukuModel = new TukuModel();
        tukuPhotoDao = new TukuPhotoDao(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // IntentService stops itself once its queue is empty; uploads still subscribed at that
        // point are unsubscribed here so their callbacks stop firing.
        if(subs != null && !subs.isEmpty()){
            for(Subscription sub : subs){
                if(!sub.isUnsubscribed()){
                    sub.unsubscribe();
                }
            }
        }
    }

    /**
     * 采用默认的队列实现方式，所任务按顺序在同一个子线程中进行,即UploadPhotoIntentService是一个顺序处理队列
     */

    public static void startUploadPhoto(Context context, List<TukuPhoto> photoList,String fid) {
        // Each call queues a separate intent, and IntentService handles them one after another on
        // its single worker thread.
        Intent intent = new Intent(context, UploadPhotoIntentService.class);
        intent.setAction(ACTION_UPLOAD_PHOTO);
        // The list is cast to ArrayList so it travels as a Serializable extra; a caller passing
        // another List type gets a ClassCastException.
        intent.putExtra(EXTRA_PARAM_LIST, (ArrayList<TukuPhoto>)photoList);
        intent.putExtra(EXTRA_PARAM_FID,fid);
        context.startService(intent);
    }



    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or any other action is ignored.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_UPLOAD_PHOTO.equals(action)) {
                final String fid = intent.getStringExtra(EXTRA_PARAM_FID);
                // Cast back to ArrayList, matching how startUploadPhoto stored it.
                final ArrayList<TukuPhoto> photos = (ArrayList<TukuPhoto>)intent.getSerializableExtra(EXTRA_PARAM_LIST);
                handleActionUploadPhoto(fid,photos);
            }
        }
    }



    private void handleActionUploadPhoto(final String fid, final List<TukuPhoto> tukuPhotos) {
        // A null or empty list sends nothing, not even ACTION_UPLOAD_SUCCESS.
        if(tukuPhotos == null || tukuPhotos.isEmpty()){
            return;
        }
        // The loop index becomes the "position" in every broadcast for that photo, so receivers
        // can map it back to their own copy of the list.
        for(int i = 0;i<tukuPhotos.size();i++){
            TukuPhoto tukuPhoto = tukuPhotos.get(i);
            uploadPhoto(fid,tukuPhoto,i);
        }
        // Sent once after every photo has been handed to uploadPhoto, whatever each response's
        // error code.
        Intent intent = new Intent(ACTION_UPLOAD_SUCCESS);
        sendBroadcast(intent);
    }

    private void uploadPhoto(final String fid,final TukuPhoto tukuPhoto,final int position){
        if(tukuModel == null){
            tukuModel = new TukuModel();
        }

        File file = tukuPhoto.getFile();

        // With a null folder id the photo is skipped silently: no request and no broadcast.
        if(fid != null){
            RetrofitCallBack callBack = new RetrofitCallBack() {
                @Override
                public void onLoading(long progress, long total) {
                    // Example: 512 of 2048 bytes gives 0.25, which is broadcast as "25%".
                    double pro = (double)progress/(double)total;
                    String result = df.format(pro);
                    Intent intent = new Intent(ACTION_UPLOADING);
                    intent.putExtra("position",position);
                    intent.putExtra("progress",result);
                    sendBroadcast(intent);

                }
            };

            Subscription sub = tukuModel.uploadPhoto(fid,file,callBack).subscribe(new Subscriber<UploadPhotoResp>() {
                @Override
                public void onStart() {
                    // Subscriber.onStart runs at subscribe time, so ACTION_START_UPLOAD precedes
                    // the progress broadcasts for that position.
                    super.onStart();
                    Intent intent = new Intent(ACTION_START_UPLOAD);
                    intent.putExtra("position",position);
                    sendBroadcast(intent);
                }

                @Override
                public void onCompleted() {
                    Intent intent = new Intent(ACTION_UPLOAD_COMPLETE);
                    intent.putExtra("position",position);
                    sendBroadcast(intent);
                }

                @Override
                public void onError(Throwable e) {
                    // On failure the database row and local file are kept.
                    Intent intent = new Intent(ACTION_UPLOAD_ERROR);
                    intent.putExtra("position",position);
                    sendBroadcast(intent);
                }

                @Override
                public void onNext(UploadPhotoResp uploadPhotoResp) {
                    // Only error code 0 counts as success; any other code leaves the record and
                    // file in place.
                    switch (uploadPhotoResp.getError()){
                        case 0:
                            if(tukuPhotoDao == null){
                                tukuPhotoDao = new TukuPhotoDao(UploadPhotoIntentService.this);
                            }
                            // The database row is removed first and then the local file; an
                            // exception from the file step is only printed and does not restore
                            // the row.
                            tukuPhotoDao.delete(tukuPhoto);
                            try {
                                if(tukuPhoto.getFile() != null){
                                    tukuPhoto.getFile().delete();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            break;
                        default:

                            break;
                    }
                }
            });

            // Stored even if already finished; onDestroy checks isUnsubscribed before cancelling.
            subs.add(sub);
        }
    }
}
