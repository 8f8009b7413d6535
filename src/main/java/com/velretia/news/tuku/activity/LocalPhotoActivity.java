/*
 * Builds a set of photos to publish, starting with the file passed in the "file" extra. obs runs
 * getPhoto on an io thread, computing the MD5 and a grid size, and getPhotoAsync puts the result
 * in a three-column grid before a trailing add cell of layout type 2. Tapping the add cell starts
 * the camera (request 2), whose result goes through the same pipeline; tapping a photo opens
 * PhotoActivity (request 3), and an OK result removes that position. imageFile is shared state: it
 * is set from the intent, replaced by goCamera, and read by getPhoto on every subscription. Upload
 * hands adapter.getUploadItems to MyPhotoFoldersActivity, save writes them to TukuPhotoDao, and an
 * upload-success broadcast closes the screen.
 */
package com.velretia.news.tuku.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.news.CustomApplication;
import com.velretia.news.R;
import com.velretia.news.tuku.adapter.BaseRecyclerAdapter;
import com.velretia.news.customview.SpaceItemDecoration;
import com.velretia.news.tuku.adapter.TukuPhotoAdapter;
import com.velretia.news.tuku.util.PhotoUtil;
import com.velretia.news.ui.activity.BaseActivity;
import com.velretia.tukumodel.db.TukuPhotoDao;
import com.velretia.tukumodel.entity.TukuPhoto;
import com.velretia.tukumodel.util.MD5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 发表照片
 */
public class LocalPhotoActivity extends BaseActivity {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    private TukuPhotoAdapter adapter;
    /**
     * The photo file that getPhoto reads next; first the one from the intent, later each new
     * camera target.
     */
    private File imageFile;
    private ProgressDialog progressDialog;
    /**
     * Adapter position of the photo opened in PhotoActivity, or -1 when no such tap is pending.
     */
    private int deletePosition = -1;
    private Receiver receiver;
    private TukuPhotoDao tukuPhotoDao;

    /**
     * Each subscribe runs getPhoto again against the current imageFile, so one Observable serves
     * both the first photo and every camera result. It emits one item or an error and never calls
     * onCompleted.
     */
    Observable<TukuPhoto> obs = Observable.create(new Observable.OnSubscribe<TukuPhoto>() {
        @Override
        public void call(Subscriber<? super TukuPhoto> subscriber) {
            try {
                // May be null when imageFile is null; the subscriber then adds no photo but still
                // handles the add cell.
                TukuPhoto tukuPhoto = getPhoto();
                subscriber.onNext(tukuPhoto);
            } catch (Exception e) {
                subscriber.onError(e);
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_photo);
        initViews();
        imageFile = (File) getIntent().getSerializableExtra("file");
        tukuPhotoDao = new TukuPhotoDao(getApplicationContext());
        // true makes this first load also append the add cell, so the grid holds exactly one add
        // cell.
        getPhotoAsync(true);
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("news.tuku.action.upload.success");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "news.tuku.action.upload.success":
                    finish();
                    break;
            }
        }
    }

    @OnClick({R.id.text_upload, R.id.text_save_to_local})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_upload:
                //选择要上传到的文件夹
                Intent intent = new Intent(this, MyPhotoFoldersActivity.class);
                ArrayList<TukuPhoto> list = adapter.getUploadItems();
                intent.putExtra("list", list);
                startActivity(intent);
                break;
            case R.id.text_save_to_local:
                // The photos without the add cell, in a new list, so the adapter keeps its items
                // if the save fails.
                List<TukuPhoto> saveList = adapter.getUploadItems();
                // A result above 0 counts as success and closes the screen; otherwise the screen
                // stays open and only the result is logged.
                long r = tukuPhotoDao.save(saveList);
                if (r > 0) {
                    Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
                Log.i("http", "save photo result = " + r);
                break;
        }
    }

    /**
     * The dialog is shown in onStart and dismissed in onError or onNext, the two ways obs ends.
     */
    private void getPhotoAsync(final boolean isStart) {
        obs.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TukuPhoto>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgress();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("http", "amendRotatePhoto onError = " + e.toString());
                        hideProgress();
                    }

                    @Override
                    public void onNext(TukuPhoto tukuPhoto) {
                        Log.i("http", "amendRotatePhoto onNext = " + tukuPhoto);
                        if (tukuPhoto != null) {
                            // addDataBeforeEnd keeps the add cell last once it exists.
                            adapter.addDataBeforeEnd(tukuPhoto);
                        }
                        if (isStart) {
                            TukuPhoto add = new TukuPhoto();
                            // The add cell copies the first photo's size so it lines up with it in
                            // the grid; without a first photo it keeps its default size.
                            add.setLayoutType(2);
                            if (tukuPhoto != null) {
                                add.setHeight(tukuPhoto.getHeight());
                                add.setWidth(tukuPhoto.getWidth());
                            }
                            adapter.addData(add);
                        }

                        hideProgress();
                    }
                });
    }

    /**
     * Exceptions here, for example from reading the file for its MD5, reach the subscriber's
     * onError, which only logs and hides the progress dialog.
     */
    private TukuPhoto getPhoto() throws Exception{
        TukuPhoto tukuPhoto = null;
        if (imageFile != null) {
            tukuPhoto = new TukuPhoto();
            tukuPhoto.setTime(System.currentTimeMillis());
            tukuPhoto.setFile(imageFile);

            String md5 = MD5Util.getMd5ByFile(imageFile);
            tukuPhoto.setMd5(md5);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the image bounds are decoded, so outWidth and outHeight are filled without
            // loading pixels into memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            // The cell width is a third of sWidth and the height keeps the aspect ratio. With
            // sWidth 1080 and a 3000×4000 image, width is 360 and height is 4000*360/3000 = 480;
            // multiplying before dividing matters, since 360/3000 in integers would give 0.
            int height = options.outHeight * (CustomApplication.sWidth / 3) / options.outWidth;
            int width = (CustomApplication.sWidth / 3);
            tukuPhoto.setWidth(width);
            tukuPhoto.setHeight(height);
            tukuPhoto.setLayoutType(1);
        }
        return tukuPhoto;
    }

    private void initViews() {
        adapter = new TukuPhotoAdapter(this);
        adapter.setOnAddPhotoClickListener(new TukuPhotoAdapter.OnAddPhotoClickListener() {
            @Override
            public void add() {
                // The count includes the add cell, so with 9 photos plus the add cell (10 items)
                // the camera is no longer started.
                if (adapter.getItemCount() < 10) {
                    goCamera();
                }
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<TukuPhoto>() {
            @Override
            public void onItemClick(View view, int position, TukuPhoto model) {
                // Remembered so onActivityResult knows which item to remove if PhotoActivity
                // returns RESULT_OK.
                deletePosition = position;
                Intent intent = new Intent(LocalPhotoActivity.this, PhotoActivity.class);
                intent.putExtra("photo", model);
                startActivityForResult(intent, 3);
            }

            @Override
            public void onItemLongClick(View view, int position, TukuPhoto model) {

            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(5));
        recyclerView.setAdapter(adapter);
    }

    public void goCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("orientation", 0);
        // imageFile is replaced before the camera starts, so the later getPhotoAsync(false) reads
        // the newly captured file.
        imageFile = PhotoUtil.initPhotoPath();
        Uri u = Uri.fromFile(imageFile);
        // EXTRA_OUTPUT tells the camera app to write the full-size image to this file rather than
        // return a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 2 is the camera started in goCamera, request 3 is PhotoActivity; any result
            // other than RESULT_OK changes nothing.
            if (requestCode == 2) {
                getPhotoAsync(false);
            } else if (requestCode == 3) {
                if (deletePosition >= 0) {
                    adapter.delete(deletePosition);
                    // Reset so a later result without a new tap cannot remove another item.
                    deletePosition = -1;
                }
            }
        }
    }

    private void showProgress() {
        // The dialog is created once and reused by later loads.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
        progressDialog.show();
    }

    private void hideProgress() {
        // Dismisses only when showing, since both onError and onNext call this.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
