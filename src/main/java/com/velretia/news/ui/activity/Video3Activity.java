/*
 * Shows the activity_video3 layout and does nothing else; it holds no state and no callbacks.
 */
package com.velretia.news.ui.activity;

import android.os.Bundle;

import com.velretia.news.R;

public class Video3Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video3);
    }
}
