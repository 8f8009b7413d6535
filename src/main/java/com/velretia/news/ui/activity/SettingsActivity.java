/*
 * Shows one switch tied to a stored push flag. onCreate reads the flag to set the switch, then
 * attaches a listener that writes every change back, so the switch and the stored value stay in
 * step.
 */
package com.velretia.news.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;

import butterknife.BindView;

import com.velretia.news.R;
import com.velretia.news.util.Constants;

/**
 * 设置: the push switch, kept in SP sp_push / sp_key_accept_push (on until turned off).
 */
public class SettingsActivity extends BaseActivity {
    @BindView(R.id.switch_push)
    CompoundButton switchPush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.txt_setting);
        final SharedPreferences sp = getSharedPreferences(Constants.SP_PUSH, MODE_PRIVATE);
        // The checked state is set before the listener is attached, so this starting value is not
        // written back as a change.
        switchPush.setChecked(sp.getBoolean(Constants.SP_KEY_ACCEPT_PUSH, true));
        switchPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes the change to storage before it returns, rather than in the
                // background.
                sp.edit().putBoolean(Constants.SP_KEY_ACCEPT_PUSH, isChecked).commit();
            }
        });
    }
}
