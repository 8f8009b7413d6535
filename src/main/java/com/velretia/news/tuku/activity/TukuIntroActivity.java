/*
 * Entry screen with two labels: one opens RegistTukuActivity and the other opens
 * LoginTukuActivity.
 */
package com.velretia.news.tuku.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.velretia.news.R;
import com.velretia.news.ui.activity.BaseActivity;

public class TukuIntroActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuku_intro);
    }

    @OnClick({R.id.text_login, R.id.text_regist})
    void onClick(View v) {
        // Each tap starts its activity on top of this one and does not finish this screen.
        switch (v.getId()) {
            case R.id.text_regist:
                startActivity(new Intent(this, RegistTukuActivity.class));
                break;
            case R.id.text_login:
                startActivity(new Intent(this, LoginTukuActivity.class));
                break;
        }
    }
}
