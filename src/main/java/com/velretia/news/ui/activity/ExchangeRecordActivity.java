package com.velretia.news.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import butterknife.BindView;

import com.velretia.news.R;
import com.velretia.news.customview.MyRadioGroup;
import com.velretia.news.ui.fragment.CashFragment;
import com.velretia.news.ui.fragment.ShopFragment;

/**
 * 兑换记录: the gifts exchanged (ShopFragment) and the cash taken out (CashFragment), a tab each.
 */
public class ExchangeRecordActivity extends BaseActivity {

    @BindView(R.id.radio_group)
    MyRadioGroup radioGroup;
    @BindView(R.id.radiobtn_1)
    RadioButton btn1;
    @BindView(R.id.radiobtn_2)
    RadioButton btn2;
    @BindView(R.id.viewpager)
    ViewPager vp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_record);
        setTitle("兑换记录", Color.parseColor("#333333"));
        setTabs(radioGroup, vp, new Fragment[]{new ShopFragment(), new CashFragment()},
                new RadioButton[]{btn1, btn2});
    }
}
