/*
 * Works like the tabbed pager in YXTukuActivity but inside a fragment, with keyword calls at 0 and
 * theme calls at 1; the labels and the pager track each other through tab clicks and
 * onPageSelected.
 */
package com.velretia.news.tuku.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velretia.news.R;

/**
 * 选图: the keyword calls and the theme calls in two pages; a call leads to the folders whose photos
 * are submitted to it.
 */
public class UploadFragment extends BaseFragment {

    @BindView(R.id.text_keyword)
    TextView textKeyword;
    @BindView(R.id.text_theme)
    TextView textTheme;
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is a BaseFragment field. Binding has to come after inflation, because the
        // BindView fields are looked up in this view.
        rootView = inflater.inflate(R.layout.layout_tuku_tabs, container, false);
        ButterKnife.bind(this, rootView);

        // Uses the child fragment manager because the pages are nested inside this fragment, which
        // ties their lifecycle to it rather than to the activity.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new TukuKeywordFragment() : new TukuThemeFragment();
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
        // The page listener is not called for the starting page, so tab 0 is marked here; the view
        // is then returned for the fragment to show.
        select(0);
        return rootView;
    }

    @OnClick({R.id.text_keyword, R.id.text_theme})
    void onClick(View v) {
        viewPager.setCurrentItem(v.getId() == R.id.text_keyword ? 0 : 1);
    }

    private void select(int position) {
        textKeyword.setSelected(position == 0);
        textTheme.setSelected(position == 1);
    }
}
