/*
 * Lists collected articles in a RecyclerView, each row showing title, channel name, a
 * Picasso-loaded image and a relative age label. The age is measured against currentTime, which
 * setDatas and addDatas stamp after handing the list to the base adapter, so labels reflect when
 * the data arrived rather than when a row is bound. Tapping a row copies the article's id, title,
 * url and image into a SelectArticle and opens ArticleActivity with it under the "article" extra.
 */
package com.velretia.news.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velretia.model.entity.CollectArticle;
import com.velretia.model.entity.SelectArticle;
import com.velretia.news.CustomApplication;
import com.velretia.news.R;
import com.velretia.news.ui.activity.ArticleActivity;
import com.velretia.news.util.TextSizeUtil;

import java.util.List;

public class CollectArticleAdapter extends BaseRecyclerAdapter<CollectArticle> {
    /**
     * Wall-clock milliseconds captured when the list was last set or extended; it stays 0 until
     * then, so any positive item time gives a negative difference and an empty label.
     */
    private long currentTime;

    public CollectArticleAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindVH(RecyclerView.ViewHolder vh, int position) {
        final CollectArticle data = mDatas.get(position);
        if (data != null) {
            String title = data.getTitle();
            ((NormalHolder) vh).title.setText(title);
            setTime(data.getTime(), ((NormalHolder) vh).time);
            String image = data.getImg();
            Picasso.with(mContext)
                    .load(image)
                    .into(((NormalHolder) vh).image);
            String category = data.getChannelName();
            ((NormalHolder) vh).category.setText(category);

            // The listener captures this position's data, so rebinding a recycled holder replaces
            // it with the new row's article.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ArticleActivity.class);
                    SelectArticle selectArticle = new SelectArticle();
                    selectArticle.setId(data.getArticleID());
                    selectArticle.setTitle(data.getTitle());
                    selectArticle.setUrl(data.getUrl());
                    selectArticle.setImg(data.getImg());
                    intent.putExtra("article", selectArticle);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public void setDatas(List<CollectArticle> datas) {
        super.setDatas(datas);
        // Stamped after the base call so every row of the new list is aged against the same
        // instant.
        currentTime = System.currentTimeMillis();
    }

    @Override
    public void addDatas(List<CollectArticle> datas) {
        super.addDatas(datas);
        currentTime = System.currentTimeMillis();

    }

    /**
     * Picks the largest fitting unit from the gap d between currentTime and time, both in
     * milliseconds: under 60 minutes shows minutes, then whole hours up to and including 24, then
     * days up to 30, months of 30 days up to 12, and years of 12 such months. Example: d =
     * 5,400,000 is 90 minutes, so hh = 1 and the hours label; d = 90,000,000 gives hh = 25 and day
     * = 1. A negative gap, meaning an item newer than the stamp, clears the text.
     */
    public void setTime(long time, TextView textView) {

        long d = currentTime - time;
        if (d < 0) {
            String date = "";
            textView.setText(date);
        } else {
            // Minutes within the current hour; only used on the under-an-hour branch, where it
            // equals the total minutes.
            long mi = ((d / (1000 * 60) % 60));
            if ((d / (1000 * 60)) >= 60) {

                long hh = d / (1000 * 60 * 60);
                // Strictly greater, so exactly 24 hours still shows as hours.
                if (hh > 24) {

                    int day = (int) (hh / 24);
                    if (day <= 30) {
                        String date = "" + day + "天" + "前";
                        textView.setText(date);

                    } else {
                        // Integer division floors every unit, e.g. 65 days gives month 2 and 400
                        // days gives month 13, then year 1.
                        int month = day / 30;
                        if (month <= 12) {
                            String date = "" + month + "个月" + "前";
                            textView.setText(date);
                        } else {

                            int year = month / 12;
                            String date = "" + year + "年" + "前";
                            textView.setText(date);
                        }
                    }

                } else {

                    String date = "" + hh + "小时" + "前";
                    textView.setText(date);
                }


            } else {
                String date = "" + mi + "分钟" + "前";
                textView.setText(date);
            }
        }
    }

    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int itemType) {
        View view = mInflater.inflate(R.layout.item_select_news_normal, viewGroup, false);
        RecyclerView.ViewHolder holder = new NormalHolder(view);
        // Sizes the image once per holder: 45% of CustomApplication.sWidth wide with height at
        // 0.77 of that, e.g. 1080 gives 486 by 374. The params object is changed in place on the
        // fresh view, before it is first laid out.
        ViewGroup.LayoutParams layoutparams = ((NormalHolder) holder).image.getLayoutParams();
        int width = (int) (CustomApplication.sWidth * 0.45);
        layoutparams.width = width;
        layoutparams.height = (int) (width * 0.77);
        return holder;
    }

    static class NormalHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView category;
        private ImageView image;
        private TextView time;
        private TextView commentCount;


        public NormalHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.text_title);
            category = (TextView) itemView.findViewById(R.id.text_category);
            image = (ImageView) itemView.findViewById(R.id.imageview_image);
            time = (TextView) itemView.findViewById(R.id.text_time);
            commentCount = (TextView) itemView.findViewById(R.id.text_comment_count);
            // The row layout has a comment-count field that this list never fills, so it is hidden
            // and takes no space.
            commentCount.setVisibility(View.GONE);

            // Runs once at holder creation over the whole item view, not on each bind.
            TextSizeUtil.resetSize(itemView);
        }
    }
}
