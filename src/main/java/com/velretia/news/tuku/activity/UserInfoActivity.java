/*
 * Shows and edits the user's profile: real name, header picture and ID card picture. On creation
 * it asks the presenter for the current user info and registers a receiver for two crop actions.
 * The presenter answers through the UserInfoView callbacks, which fill the views or show a toast.
 * Header pictures come from the gallery or camera and go to CropImageActivity, and the receiver
 * stores the resulting File; ID card pictures are picked from the gallery, recompressed into the
 * cache directory and previewed. Save sends the typed name plus whatever header and idCardFile
 * hold at that moment to the presenter.
 */
package com.velretia.news.tuku.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.velretia.news.CustomApplication;
import com.velretia.news.R;
import com.velretia.news.tuku.presnter.UserInfoPresenter;
import com.velretia.news.tuku.view.UserInfoView;
import com.velretia.news.ui.activity.BaseActivity;
import com.velretia.news.ui.activity.CropImageActivity;
import com.velretia.news.util.TukuSpUtil;
import com.velretia.tukumodel.entity.User;
import com.velretia.tukumodel.net.response.UserInfoResp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UserInfoActivity extends BaseActivity implements UserInfoView {

    @BindView(R.id.edit_real_name)
    EditText editRealname;
    @BindView(R.id.image_header)
    ImageView imageHeader;
    @BindView(R.id.image_idcard)
    ImageView imageIDCard;
    /**
     * Built lazily on the first insertImg call and then reused, so its click listeners are
     * attached only once.
     */
    private AlertDialog alertDialog;
    /**
     * Stays null until the header crop broadcast arrives; uploadUserInfo receives it as is, so
     * saving without choosing a new picture passes null.
     */
    private File header;
    /**
     * Written both by the request code 3 result and by the ID card crop broadcast; whichever
     * happened last is what gets uploaded.
     */
    private File idCardFile;
    private UserInfoPresenter presenter;
    private Receiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info2);
        hideActionBar();
        // The presenter takes this activity as its view, so it must exist before getUserInfo,
        // whose results come back through getUserInfoResult or getUserInfoError.
        presenter = new UserInfoPresenter(this);
        presenter.getUserInfo();//获取用户信息
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        // These action strings must match the case labels in Receiver.onReceive; an action added
        // here without a matching case is received and ignored.
        filter.addAction("news_ciku_action_cropimage_tuku_user_header");
        filter.addAction("news_ciku_action_cropimage_tuku_user_idcard");
        registerOwnReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver and releases the presenter so neither calls back into a
        // destroyed activity.
        if (null != receiver) {
            unregisterReceiver(receiver);
        }
        if (null != presenter) {
            presenter.onDestroy();
        }
    }

    @OnClick({R.id.image_back, R.id.text_save, R.id.image_header, R.id.text_upload_idcard})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;

            case R.id.text_save:
                String realname = editRealname.getText().toString();
                // An empty name blocks saving with an inline field error; the two pictures are
                // optional and may still be null.
                if (TextUtils.isEmpty(realname)) {
                    editRealname.setError("请输入真实姓名");
                    break;
                }
                presenter.uploadUserInfo(realname, header, idCardFile);
                break;

            case R.id.image_header:
                insertImg();
                break;

            case R.id.text_upload_idcard://身份证
                // Request code 3 marks the ID card pick, which onActivityResult handles directly
                // without sending it to the crop screen.
                Intent imageIntent2 = new Intent(Intent.ACTION_PICK, null);
                imageIntent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(imageIntent2, 3);
                break;

        }
    }

    public void insertImg() {
        // The first call inflates the menu, builds the dialog and shows it in one chain; later
        // calls only show it again.
        if (alertDialog == null) {
            View view = LayoutInflater.from(this)
                    .inflate(R.layout.item_modifyavatar_menu, null);
            alertDialog = new AlertDialog.Builder(this)
                    .setTitle("请选择").setView(view)
                    .setPositiveButton("取消", null).show();

            LinearLayout photos = (LinearLayout) view
                    .findViewById(R.id.photos);
            photos.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent imageIntent = new Intent(Intent.ACTION_PICK, null);
                    imageIntent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    // Request code 1 marks a gallery pick for the header; the dialog is cancelled
                    // right after the picker starts.
                    startActivityForResult(imageIntent, 1);
                    alertDialog.cancel();
                }
            });
            LinearLayout camera = (LinearLayout) view.findViewById(R.id.camera);
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goCamera();
                    alertDialog.cancel();
                }
            });
        } else {
            alertDialog.show();
        }
    }

    public void goCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra("orientation", 0);
        File sdcardDir = Environment.getExternalStorageDirectory();// 获取根目录
        // Every capture writes to the same fixed file, overwriting the previous one;
        // onActivityResult for request code 2 rebuilds this exact path, so the two must stay in
        // step.
        File file = new File(sdcardDir.getPath() + "/tukuheader");
        if (!file.exists()) {
            file.mkdirs();
        }
        File imagefile = new File(file, "CameraCache.jpg");
        if (!imagefile.exists()) {
            try {
                imagefile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The camera is told to write into this file through EXTRA_OUTPUT, which is why the
        // request code 2 branch reads the file by path instead of using the result intent.
        Uri path1 = Uri.fromFile(imagefile);

        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, path1);
        startActivityForResult(cameraIntent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip all handling but still reach super below.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (null != uri) {
                        Intent intent = new Intent(this, CropImageActivity.class);
                        intent.putExtra("uri", uri);
                        // The gallery and camera branches send identical "uri" and "from" extras,
                        // so the crop screen treats both sources alike.
                        intent.putExtra("from", "4");
                        startActivity(intent);
                    }
                }
            } else if (requestCode == 2) {
                File sdcardDir = Environment.getExternalStorageDirectory();// 获取根目录
                File file = new File(sdcardDir.getPath() + "/tukuheader/CameraCache.jpg");
                Uri uri = Uri.fromFile(file);
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("uri", uri);
                intent.putExtra("from", "4");
                startActivity(intent);
            } else if (requestCode == 3) {//身份证
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                // Resolves the picked content Uri to a file path through the DATA column; each
                // ternary in this chain yields null or -1 when the uri, cursor or column is
                // missing or the cursor is empty, and a null path ends the branch silently.
                Cursor actualimagecursor = null != uri ? managedQuery(uri, proj, null, null, null) : null;
                int actual_image_column_index = actualimagecursor != null ? actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA) : -1;
                String img_path = actual_image_column_index >= 0 && actualimagecursor.moveToFirst() ? actualimagecursor.getString(actual_image_column_index) : null;
                if (null != img_path) {
                    // idCardFile first points at the original image, so if decoding fails or
                    // compression throws, the original file is what gets previewed and uploaded.
                    Bitmap pic = BitmapFactory.decodeFile(img_path);
                    idCardFile = new File(img_path);
                    if (pic != null) {
                        try {
                            // A timestamped name gives each pick its own cache file instead of
                            // overwriting an earlier one.
                            File compressed = new File(getCacheDir(), "idcard_" + System.currentTimeMillis() + ".jpg");
                            FileOutputStream fos = new FileOutputStream(compressed);
                            try {
                                // Re-encodes as JPEG at quality 50, whatever format the source
                                // had; the finally block closes the stream even when compress
                                // throws.
                                pic.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                            } finally {
                                fos.close();
                            }
                            // Switched to the compressed copy only after writing and closing
                            // succeed; any exception leaves the original path in place.
                            idCardFile = compressed;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Previews whichever file idCardFile ends up holding, compressed copy or
                    // original.
                    Picasso.with(this)
                            .load(idCardFile)
                            .transform(new Transformation() {
                                @Override
                                public Bitmap transform(final Bitmap source) {
                                    // Scales to the view's measured width keeping the aspect
                                    // ratio; for example a 600 px wide view and a 1200x800 source
                                    // give 600x400, while a source narrower than the view is
                                    // returned unscaled.
                                    int targetWidth = imageIDCard.getMeasuredWidth();
                                    Log.i("http", "target width = " + targetWidth);
                                    if (source.getWidth() == 0 || source.getWidth() < targetWidth) {
                                        return source;
                                    }
                                    // An unmeasured view reports 0, so the earlier width test
                                    // cannot pass and the width falls back to
                                    // CustomApplication.sWidth; with 1080 a 2000x1000 source
                                    // becomes 1080x540, and smaller sources are enlarged.
                                    if (targetWidth <= 0) targetWidth = CustomApplication.sWidth;
                                    Log.i("http", "target width = " + targetWidth);
                                    double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                                    int targetHeight = (int) (targetWidth * aspectRatio);
                                    if (targetHeight != 0 && targetWidth != 0) {
                                        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                                        // Picasso expects a transform to recycle its input when it
                                        // returns a different bitmap, so the source is released
                                        // only in that case.
                                        if (result != source) {
                                            // Same bitmap is returned if sizes are the same
                                            source.recycle();
                                        }
                                        return result;
                                    } else {
                                        return source;
                                    }
                                }

                                @Override
                                public String key() {
                                    // Picasso uses this string as part of the cache key for the
                                    // transformed image.
                                    return "s";
                                }
                            })
                            .into(imageIDCard);
                    Log.i("http", "path  = " + img_path);
                }
            }
        }
        // Called for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void uploadUserInfoResult(UserInfoResp userInfoResp) {
        // Error code 0 means success; only then is the returned header image URL saved through
        // TukuSpUtil, and both branches toast the server message.
        switch (userInfoResp.getError()) {
            case 0:
                TukuSpUtil.savePicUrl(userInfoResp.getData().getHeadImgUrl());
                Toast.makeText(this, userInfoResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, userInfoResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void uploadUserInfoError(Throwable throwable) {
        // Any failure, whatever the throwable, gets the same generic network error toast.
        Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getUserInfoResult(UserInfoResp userInfoResp) {
        switch (userInfoResp.getError()) {
            case 0:
                //获取用户信息成功
                User user = userInfoResp.getData();
                // Empty or null URLs are skipped, leaving the image views as the layout set them.
                if (!TextUtils.isEmpty(user.getHeadImgUrl())) {
                    Picasso.with(this)
                            .load(user.getHeadImgUrl())
                            .into(imageHeader);
                }
                if (!TextUtils.isEmpty(user.getIdImgUrl())) {
                    Picasso.with(this)
                            .load(user.getIdImgUrl())
                            .transform(new Transformation() {
                                @Override
                                public Bitmap transform(final Bitmap source) {
                                    // Same width scaling as the ID card preview in
                                    // onActivityResult: measured width first, screen width
                                    // fallback, aspect ratio kept.
                                    int targetWidth = imageIDCard.getMeasuredWidth();
                                    Log.i("http", "target width = " + targetWidth);
                                    if (source.getWidth() == 0 || source.getWidth() < targetWidth) {
                                        return source;
                                    }
                                    if (targetWidth <= 0) targetWidth = CustomApplication.sWidth;
                                    Log.i("http", "target width = " + targetWidth);
                                    double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                                    int targetHeight = (int) (targetWidth * aspectRatio);
                                    if (targetHeight != 0 && targetWidth != 0) {
                                        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                                        if (result != source) {
                                            // Same bitmap is returned if sizes are the same
                                            source.recycle();
                                        }
                                        return result;
                                    } else {
                                        return source;
                                    }
                                }

                                @Override
                                public String key() {
                                    return "s";
                                }
                            })
                            .into(imageIDCard);
                }
                // The name field is filled after the pictures and is overwritten with whatever the
                // server returned, even an empty value.
                editRealname.setText(user.getRealname());
                break;
            default:
                Toast.makeText(this, userInfoResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void getUserInfoError(Throwable throwable) {
        Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
    }

    /**
     * Inner class so it can write the activity's header and idCardFile fields and load into its
     * image views.
     */
    class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "news_ciku_action_cropimage_tuku_user_header":
                    // The header action stores the cropped file and refreshes the header preview
                    // immediately.
                    header = (File) intent.getSerializableExtra("file");
                    Picasso.with(UserInfoActivity.this).load(header).into(imageHeader);
                    break;
                case "news_ciku_action_cropimage_tuku_user_idcard":
                    // The ID card action only stores the file; the ID card preview is not updated
                    // here.
                    idCardFile = (File) intent.getSerializableExtra("file");
                    break;
            }
        }
    }
}
