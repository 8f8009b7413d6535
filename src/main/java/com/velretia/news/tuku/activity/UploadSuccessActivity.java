/*
 * Confirmation screen after an upload: both the submit and cancel buttons only call finish(),
 * closing it and returning to whatever activity is beneath it on the stack.
 */
package com.velretia.news.tuku.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.velretia.news.R;
import com.velretia.news.ui.activity.BaseActivity;

public class UploadSuccessActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_success);
        hideActionBar();
    }

    @OnClick({R.id.text_submit, R.id.text_cancel})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_submit://继续上传
                finish();
                break;
            case R.id.text_cancel://取消
                finish();
                break;
        }
    }
}
