/*
 * Shows the hot-keywords page: it sets the activity_main2 layout as the content view and sets the
 * screen title in code.
 */
package com.velretia.news.ui.activity;

import android.os.Bundle;

import com.velretia.news.R;

/**
 * 热门关键词（KeywordsFragment），新关键词的通知和“我的”页打开此页
 */
public class Main2Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        setTitle("热门关键词");
    }
}
