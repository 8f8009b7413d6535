/*
 * Shows only the activity_upload_complete layout and has no behavior of its own.
 */
package com.velretia.news.tuku.activity;

import android.os.Bundle;

import com.velretia.news.R;
import com.velretia.news.ui.activity.BaseActivity;

public class UploadCompleteActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_complete);
    }
}
