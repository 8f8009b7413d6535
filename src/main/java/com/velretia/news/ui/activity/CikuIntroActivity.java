/*
 * Entry screen for the ciku section, offering register and login. Login goes straight to
 * EditEntryActivity when CikuSpUtil reports an existing login, and otherwise opens
 * LoginCikuActivity.
 */
package com.velretia.news.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.velretia.news.R;
import com.velretia.news.util.CikuSpUtil;

/**
 * 词库介绍界面
 *     登录 注册
 */
public class CikuIntroActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ciku_intro);
    }

    @OnClick({R.id.text_regist, R.id.text_login})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_regist:
                // Registration opens whatever the current login state is.
                startActivity(new Intent(this, RegistCikuActivity.class));
                break;

            case R.id.text_login:
                //判断是否登录，否则进行登录
                if (!CikuSpUtil.isLogin()) {
                    startActivity(new Intent(CikuIntroActivity.this,
                            LoginCikuActivity.class));
                } else {
                    //跳过登录
                    startActivity(new Intent(CikuIntroActivity.this,
                            EditEntryActivity.class));
                }
                break;
        }
    }
}
