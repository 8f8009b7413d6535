package com.velretia.news.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.model.ciku.api.Constants;
import com.velretia.news.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picture at the "uri" extra around its centre and hands the file on by broadcast, by
 * "from": "1" an article's abstract image (4:3), "2"/"3" an image in the article body (whole
 * picture), "4" the tuku user's head picture (square). Pictures are cut down to 1280 pixels.
 */
public class CropImageActivity extends BaseActivity {

    private static final int MAX_SIZE = 1280;

    @BindView(R.id.img_crop)
    ImageView imgCrop;

    private Bitmap cropped;
    private String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        setTitle("裁剪图片");
        String from = getIntent().getStringExtra("from");
        float ratio = 0;
        if ("1".equals(from)) {
            action = Constants.ACTION_CROPIMAGE_RESULT_ABST;
            ratio = 4f / 3;
        } else if ("4".equals(from)) {
            action = Constants.ACTION_CROPIMAGE_TUKU_USER_HEADER;
            ratio = 1;
        } else {
            action = Constants.ACTION_CROPIMAGE_RESULT;
        }
        Bitmap bitmap = load((Uri) getIntent().getParcelableExtra("uri"));
        if (bitmap == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropped = ratio == 0 ? bitmap : crop(bitmap, ratio);
        imgCrop.setImageBitmap(cropped);
    }

    private Bitmap load(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The largest centred part whose width is ratio times its height.
     */
    private static Bitmap crop(Bitmap bitmap, float ratio) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > height * ratio) {
            width = Math.round(height * ratio);
        } else {
            height = Math.round(width / ratio);
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height);
    }

    @OnClick({R.id.btn_crop_ok, R.id.btn_crop_cancel})
    void onClick(View view) {
        if (view.getId() == R.id.btn_crop_ok) {
            File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(action);
            intent.putExtra("file", file);
            sendBroadcast(intent);
        }
        finish();
    }
}
