/*
 * Shows one photo by loading the "url" extra into the image view with Picasso.
 */
package com.velretia.news.tuku.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;

import com.squareup.picasso.Picasso;
import com.velretia.news.R;
import com.velretia.news.ui.activity.BaseActivity;

/**
 * One online photo full size, the picture at the "url" extra.
 */
public class OnlinePhotoPageActivity extends BaseActivity {

    @BindView(R.id.image)
    ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_photo_page);

        String url = getIntent().getStringExtra("url");
        // A null or empty url skips loading and leaves the image view empty.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(this).load(url).into(image);
        }
    }
}
