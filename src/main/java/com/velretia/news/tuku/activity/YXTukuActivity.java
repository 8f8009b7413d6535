/*
 * Shows two pages in a ViewPager, keyword photos at 0 and theme photos at 1, with two tab labels
 * kept in step both ways: a tab click moves the pager, and onPageSelected marks the matching label
 * as selected.
 */
package com.velretia.news.tuku.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.news.R;
import com.velretia.news.tuku.fragment.YXTukuKeywordFragment;
import com.velretia.news.tuku.fragment.YXTukuThemeFragment;
import com.velretia.news.ui.activity.BaseActivity;

/**
 * 优选图库: the user's adopted photos, those for keyword calls and those for theme calls in two
 * pages.
 */
public class YXTukuActivity extends BaseActivity {

    @BindView(R.id.text_keyword)
    TextView textKeyword;
    @BindView(R.id.text_theme)
    TextView textTheme;
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tuku_tabs);
        setTitle("优选图库");

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when it has no fragment for that
                // position yet, so a fragment is built per page, not per swipe.
                return position == 0 ? new YXTukuKeywordFragment() : new YXTukuThemeFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // onPageSelected is not called for the starting page, so page 0's tab is marked here by
        // hand.
        select(0);
    }

    @OnClick({R.id.text_keyword, R.id.text_theme})
    void onClick(View v) {
        // Any click that does not come from the keyword tab goes to page 1.
        viewPager.setCurrentItem(v.getId() == R.id.text_keyword ? 0 : 1);
    }

    /**
     * Exactly one label ends up selected for position 0 or 1.
     */
    private void select(int position) {
        textKeyword.setSelected(position == 0);
        textTheme.setSelected(position == 1);
    }
}
