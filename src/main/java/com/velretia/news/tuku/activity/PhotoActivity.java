/*
 * Shows one local photo from the intent, scaled to the screen, and reports through the activity
 * result whether the user asked to delete it. Back returns RESULT_CANCELED, and delete returns
 * RESULT_OK for the caller to act on.
 */
package com.velretia.news.tuku.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.news.R;
import com.velretia.news.ui.activity.BaseActivity;
import com.velretia.tukumodel.entity.TukuPhoto;

import java.io.File;

public class PhotoActivity extends BaseActivity {

    @BindView(R.id.image)
    ImageView image;

    private TukuPhoto tukuPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        hideActionBar();

        tukuPhoto = (TukuPhoto) getIntent().getSerializableExtra("photo");
        if(tukuPhoto != null){
            File file = tukuPhoto.getFile();
            if(file != null){
                // Decodes sampled down so the image fits within the screen size.
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first pass fills only outWidth and outHeight and allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                int maxWidth = getResources().getDisplayMetrics().widthPixels;
                int maxHeight = getResources().getDisplayMetrics().heightPixels;
                int sampleSize = 1;
                // For example, a 4000x3000 image on a 1080x1920 screen gives 4000 wide at 1 and
                // 2000 at 2, then 1000x750 at 4, so sampleSize ends at 4.
                while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
                    sampleSize *= 2;
                }
                // Must be switched back off so that the second pass returns a bitmap.
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;
                image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
            }
        }
    }

    @OnClick({R.id.image_back, R.id.image_delete})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.image_delete:
                // With no photo, delete does nothing and the screen stays open.
                if(tukuPhoto != null){
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }
}
