/*
 * Shows the photos passed in the "list" extra as a three-column grid, starts the upload service
 * for them with the "fid" extra, and then updates the grid from the service's broadcasts. Each
 * per-photo broadcast carries a "position" that the receiver passes to the matching adapter
 * method, so the adapter's item order must match the list order the service uses. The receiver is
 * registered in onCreate and unregistered in onDestroy. When the final success broadcast arrives,
 * the grid is hidden, the completion text is shown and the submit button is enabled, which then
 * closes the screen.
 */
package com.velretia.news.tuku.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.news.R;
import com.velretia.news.customview.SpaceItemDecoration;
import com.velretia.news.tuku.adapter.TukuPhotoUploadAdapter;
import com.velretia.news.tuku.service.UploadPhotoIntentService;
import com.velretia.news.ui.activity.BaseActivity;
import com.velretia.tukumodel.entity.TukuPhoto;

import java.util.List;

public class UploadPhotoActivity extends BaseActivity {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.text_submit)
    TextView textSubmit;
    @BindView(R.id.text_upload_complete)
    TextView textUploadComplete;
    private TukuPhotoUploadAdapter adapter;
    private Receiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_photo);
        hideActionBar();
        // The unchecked cast relies on the extra being a List of TukuPhoto; an absent extra yields
        // null, which skips the adapter setup below.
        List<TukuPhoto> tukuPhotos = (List<TukuPhoto>) getIntent().getSerializableExtra("list");
        String fid = getIntent().getStringExtra("fid");
        adapter = new TukuPhotoUploadAdapter(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(5));
        recyclerView.setAdapter(adapter);
        // Every photo's check flag is cleared before the adapter gets the list, so tiles start
        // unchecked whatever state the caller left them in.
        if (null != tukuPhotos) {
            for (TukuPhoto photo : tukuPhotos) {
                photo.setCheck(false);
            }
            adapter.setDatas(tukuPhotos);
        }
        //注册广播
        receiver = new Receiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("news.tuku.action.start.upload");
        intentFilter.addAction("news.tuku.action.upload.complete");
        intentFilter.addAction("news.tuku.action.upload.error");
        intentFilter.addAction("news.tuku.action.uploading");
        intentFilter.addAction("news.tuku.action.upload.success");
        // Registration happens before the service is started, so broadcasts sent as soon as
        // uploading begins already have a receiver.
        registerReceiver(receiver, intentFilter);
        //开启上传服务
        UploadPhotoIntentService.startUploadPhoto(this, tukuPhotos, fid);
    }

    @OnClick({R.id.text_submit})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_submit//继续上传
                    :
                if (textSubmit.isEnabled()) {
                    finish();
                    textSubmit.setEnabled(false);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != receiver) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Each per-photo action reads "position" with a default of 0, so a broadcast missing that
     * extra updates the first tile.
     */
    class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int position;
            String progress;
            switch (action) {
                case "news.tuku.action.start.upload":
                    position = intent.getIntExtra("position", 0);
                    adapter.startUpload(position);
                    break;
                case "news.tuku.action.uploading":
                    position = intent.getIntExtra("position", 0);
                    progress = intent.getStringExtra("progress");
                    adapter.uploading(position, progress);
                    break;
                case "news.tuku.action.upload.error":
                    position = intent.getIntExtra("position", 0);
                    adapter.uploadError(position);
                    break;
                // "upload.complete" marks a single photo as done, while "upload.success" below
                // ends the whole batch and changes the screen.
                case "news.tuku.action.upload.complete":
                    position = intent.getIntExtra("position", 0);
                    adapter.uploadSuccess(position);
                    break;
                case "news.tuku.action.upload.success"://上传成功
                    recyclerView.setVisibility(View.GONE);
                    textUploadComplete.setVisibility(View.VISIBLE);
                    textSubmit.setEnabled(true);
                    textSubmit.setText("继续上传");
                    break;
            }
        }
    }
}
