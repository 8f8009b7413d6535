/*
 * Reuses CommonStatisticsActivity's statistics screen. It only sets its own title and supplies the
 * special-topic statistics request through getStatistics.
 */
package com.velretia.news.ui.activity;

import android.os.Bundle;

import com.velretia.model.ciku.model.UserModel;
import com.velretia.model.ciku.net.response.StatisticsResp;

import rx.Observable;

/**
 * 专题统计
 */
public class SpecialStatisticsActivity extends CommonStatisticsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("专题统计");
    }

    @Override
    protected Observable<StatisticsResp> getStatistics(UserModel userModel) {
        return userModel.getSpecialStatistics();
    }
}
