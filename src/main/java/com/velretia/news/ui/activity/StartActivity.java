package com.velretia.news.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.velretia.news.R;

import java.util.ArrayList;

/**
 * First-run guide: pages through the start images; entering records that the guide was seen
 * (isFirst 1 in the "init" preferences, which EntryActivity reads) and opens MainActivity.
 */
public class StartActivity extends BaseActivity {
    @BindView(R.id.banner)
    ConvenientBanner banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        hideActionBar();
        ArrayList<Integer> images = new ArrayList<>();
        images.add(R.drawable.start1);
        images.add(R.drawable.start2);
        images.add(R.drawable.start3);
        images.add(R.drawable.start4);
        banner.setCanLoop(false);
        banner.setPages(new CBViewHolderCreator<ImageHolder>() {
            @Override
            public ImageHolder createHolder() {
                return new ImageHolder();
            }
        }, images).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    @OnClick(R.id.text_enter)
    void enter() {
        SharedPreferences.Editor editor = getSharedPreferences("init", MODE_PRIVATE).edit();
        editor.putInt("isFirst", 1);
        editor.commit();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    static class ImageHolder implements Holder<Integer> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            imageView.setImageResource(data);
        }
    }
}
