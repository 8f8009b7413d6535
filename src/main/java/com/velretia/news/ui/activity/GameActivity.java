package com.velretia.news.ui.activity;

import android.os.Bundle;

import com.velretia.news.R;

/**
 * 游戏: hosts the games page (GameFragment), opened from the mine page.
 */
public class GameActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        setTitle(R.string.mine_game);
    }
}
