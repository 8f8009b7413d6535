/*
 * Hosts three pages (CameraFragment, UploadFragment and UserTukuFragment) in a ViewPager. The
 * three tab labels' selected state is kept in step with the current page, whether the user swipes
 * or taps a label. Tapping the image view launches the system camera with a fixed output file in
 * external storage. When the camera returns, that file is read into memory and saved as an ImageD
 * row through LiteOrm, and then all ImageD rows are queried and logged. A GoogleApiClient built in
 * onCreate is connected in onStart and disconnected in onStop, and an App Indexing view action for
 * this page is started and ended between those two calls.
 */
package com.velretia.news.tuku.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.velretia.news.R;
import com.velretia.news.tuku.fragment.CameraFragment;
import com.velretia.news.tuku.fragment.UploadFragment;
import com.velretia.news.tuku.fragment.UserTukuFragment;
import com.velretia.news.ui.activity.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class TukuActivity extends BaseActivity {
    @BindView(R.id.text_camera)
    TextView textCamera;
    @BindView(R.id.text_upload)
    TextView textUpload;
    @BindView(R.id.text_user_ciku)
    TextView textUser;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.imageview)
    ImageView imageView;

    /**
     * Built in onCreate, so onStart and onStop can use it without a null check.
     */
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuku);
        hideActionBar();
        viewPager.setAdapter(new Adapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Setting the adapter shows page 0 without a user page change, so the first label is
        // marked here directly.
        select(0); // default selected
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    public void goCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        File sdcardDir = Environment.getExternalStorageDirectory();// sd根目录
        // goCamera and onActivityResult both use tuku/CameraCache.jpg under the external storage
        // root, so every capture goes to the same file.
        File dest = new File(sdcardDir.getPath()+ "/tuku");
        if(!dest.exists()) dest.mkdirs();
        File imagefile = new File(dest,"CameraCache.jpg");
        // The empty file is created ahead of time. If creation fails, the stack trace is printed
        // and the camera is still launched.
        if(!imagefile.exists()){
            try {
                imagefile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Uri u = Uri.fromFile(imagefile);// 使用指定的路径创建Uri,这里更改保存的路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);//将Uri传送给相机
        // Request code 2 is the value onActivityResult checks for.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 2 is handled here. Every result is still
        // passed on to super afterwards.
        if (resultCode == RESULT_OK && requestCode == 2) { // 拍照

            File sdcardDir = Environment.getExternalStorageDirectory();// sd根目录
            File dest = new File(sdcardDir.getPath() + "/tuku/CameraCache.jpg");
            DataBaseConfig config = new DataBaseConfig(getApplicationContext(), "yxnews_liteorm.db");
            final LiteOrm liteOrm = LiteOrm.newSingleInstance(config);

            File finalFile = dest;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                FileInputStream fos = new FileInputStream(finalFile);
                // Copies the file in chunks of up to 2048 bytes until read returns -1, and len
                // limits each write to the bytes actually read. For example, a 5000-byte file is
                // copied as 2048, 2048 and 904 bytes.
                byte[] b = new byte[2048];
                int len;
                while ((len = fos.read(b, 0, 2048)) != -1) {
                    baos.write(b, 0, len);
                }
                fos.close();
                baos.flush();
            } catch (Exception e) {
            }

            // If reading failed, the bytes copied before the failure, possibly none, are still
            // saved.
            ImageD imageD1 = new ImageD();
            imageD1.setTitle("title");
            imageD1.setBlob(baos.toByteArray());
            // The value returned by save is logged, followed by a full query of the ImageD rows.
            long r = liteOrm.save(imageD1);

            Log.i("file", "save imageD1 = " + r);
            ArrayList<ImageD> l = liteOrm.query(ImageD.class);
            Log.i("file", "list.imageD1 = " + l.toString());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.text_upload, R.id.text_camera, R.id.text_user_ciku, R.id.imageview})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_upload:
                // setCurrentItem fires onPageSelected only when the page actually changes. Calling
                // select directly also covers tapping the label of the page already shown.
                viewPager.setCurrentItem(1);
                select(1);
                break;
            case R.id.imageview:
                goCamera();
                break;
            case R.id.text_camera:
                viewPager.setCurrentItem(0);
                select(0);
                break;
            case R.id.text_user_ciku:
                viewPager.setCurrentItem(2);
                select(2);
                break;
        }
    }

    /**
     * Marks exactly one of the three labels as selected. A position outside 0 to 2 changes
     * nothing.
     */
    private void select(int position) {
        switch (position) {
            case 0:
                textCamera.setSelected(true);
                textUpload.setSelected(false);
                textUser.setSelected(false);
                break;
            case 1:
                textUpload.setSelected(true);
                textCamera.setSelected(false);
                textUser.setSelected(false);
                break;
            case 2:
                textUser.setSelected(true);
                textCamera.setSelected(false);
                textUpload.setSelected(false);
                break;
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only for a position that has no fragment yet in the
     * FragmentManager, so each page is created on demand.
     */
    class Adapter extends FragmentPagerAdapter {

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A position above 2 would return null, but getCount keeps positions within 0 to 2.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new CameraFragment();
                    break;
                case 1:
                    fragment = new UploadFragment();
                    break;
                case 2:
                    fragment = new UserTukuFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * Builds a completed view action for this page. onStart and onStop each build the same action.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Tuku Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        // The index session is started after the client connects and, in onStop, ended before it
        // disconnects, so each start has a matching end.
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * Holds one saved camera image: the row id, the raw file bytes and a title.
     */
    public class ImageD {
        private long id;
        private byte[] blob;
        private String title;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public byte[] getBlob() {
            return blob;
        }

        public void setBlob(byte[] blob) {
            this.blob = blob;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
