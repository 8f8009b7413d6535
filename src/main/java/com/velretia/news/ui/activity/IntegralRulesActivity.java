/*
 * Displays the points-rules screen from a fixed layout and does nothing beyond inflating it.
 * Unlike the other screens here, it extends AppCompatActivity directly.
 */
package com.velretia.news.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.velretia.news.R;

/**
 * 积分规则
 */
public class IntegralRulesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_rules);
    }
}
