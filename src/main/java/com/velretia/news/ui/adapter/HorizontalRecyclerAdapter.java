/*
 * Binds feed items into card rows that show a title, an optional image, a relative age, a comment
 * count and a channel name, and opens ArticleActivity with the item's article when a card is
 * tapped. setDatas and addDatas stamp currentTime before handing the list to the base adapter.
 * Every age that setTime writes during binding is therefore measured against the moment the data
 * arrived, not the moment a row scrolls into view. hasMore and nextUrl are only stored and
 * returned here, for callers that page in more items.
 */
package com.velretia.news.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velretia.model.entity.Feed;
import com.velretia.model.entity.SelectArticle;
import com.velretia.news.R;
import com.velretia.news.customview.SpacingTextView;
import com.velretia.news.ui.activity.ArticleActivity;
import com.velretia.news.util.TextSizeUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class HorizontalRecyclerAdapter extends BaseRecyclerAdapter<Feed> {
    private int hasMore;
    private String nextUrl;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");

    public HorizontalRecyclerAdapter(Context context) {
        super(context);
    }

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    @Override
    public void setDatas(List<Feed> datas) {
        currentTime = System.currentTimeMillis();
        super.setDatas(datas);
    }

    @Override
    public void addDatas(List<Feed> datas) {
        currentTime = System.currentTimeMillis();
        super.addDatas(datas);
    }

    /**
     * Epoch milliseconds taken when data was last set or added. It stays 0 until then, so an
     * earlier bind gives a negative difference for any positive timestamp and an empty label.
     */
    private long currentTime;

    /**
     * Writes a Chinese relative-age label for a millisecond timestamp, as minutes, hours, days,
     * 30-day months or 12-month years. A timestamp later than currentTime blanks the view.
     */
    public void setTime(long time, TextView textView) {
        long d = currentTime - time;
        if (d < 0) {
            textView.setText("");
        } else {
            // This is the minute part of the hour, and it is used only when total minutes are at
            // most 60; for example 45 minutes gives "45分钟前".
            long mi = d / 1000 / 60 % 60;
            // Example: 3 h 20 min is 200 total minutes, which is over 60, so hh = 3 and the label
            // is "3小时前"; the leftover minutes are dropped.
            if (d / 1000 / 60 > 60) {
                long hh = d / 1000 / 60 / 60;
                // Example: 50 hours gives day = 2 and the label "2天前"; 24 hours or fewer stays in
                // hours.
                if (hh > 24) {
                    int day = (int) (hh / 24);
                    if(day<=30){
                        textView.setText(day+"天前");
                    }else{
                        // Example: 95 days gives month = 95 / 30 = 3 and the label "3个月前".
                        int month = day/30;
                        if(month<=12){
                            textView.setText(month+"个月前");
                        }else{
                            // Example: 800 days gives month 26, so year = 26 / 12 = 2 and the
                            // label "2年前".
                            int year = month/12;
                            textView.setText(year+"年前");
                        }
                    }
                } else {
                    textView.setText(hh + "小时前");
                }
            } else {
                textView.setText(mi + "分钟前");
            }
        }
    }

    @Override
    protected void onBindVH(RecyclerView.ViewHolder vh, int position) {
       // The item is final so the click listener below can carry this row's article.
       final SelectArticle data = mDatas.get(position).getData();
        if (vh instanceof Holder) {
            ((Holder) vh).title.setText(data.getTitle());
            String image = data.getImg();
            // With a null or empty URL nothing is loaded. RGB_565 uses two bytes per pixel instead
            // of four and has no alpha.
            if (!TextUtils.isEmpty(image)) {
                Picasso.with(mContext).load(image).config(Bitmap.Config.RGB_565).into(((Holder) vh).image);
            }
            // createTime is treated as seconds and scaled to milliseconds to match currentTime;
            // the long literal makes the multiplication long arithmetic.
            setTime(data.getCreateTime() * 1000l, ((Holder) vh).time);
            ((Holder) vh).commentCount.setText(data.getCommentCount());
            ((Holder) vh).category.setText(data.getChannelName());
            // The listener is replaced on every bind, so a recycled view always opens the article
            // it currently shows.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ArticleActivity.class);
                    intent.putExtra("article", data);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int itemType) {
        View view = mInflater.inflate(R.layout.item_select_horizontal, viewGroup, false);
        return new Holder(view);
    }

    /**
     * Looks up the views once per holder, sets the title's spacing to 2, and runs
     * TextSizeUtil.resetSize over the whole item view at creation.
     */
    static class Holder extends RecyclerView.ViewHolder {
        private SpacingTextView title;
        private ImageView image;
        private TextView category;
        private TextView commentCount;
        private TextView time;

        public Holder(View itemView) {
            super(itemView);
            title = (SpacingTextView) itemView.findViewById(R.id.text_title);
            title.setSpacing(2);
            category = (TextView) itemView.findViewById(R.id.text_category);
            image = (ImageView) itemView.findViewById(R.id.imageview_image);
            time = (TextView) itemView.findViewById(R.id.text_time);
            commentCount = (TextView) itemView.findViewById(R.id.text_comment_count);
            TextSizeUtil.resetSize(itemView);
        }
    }


}
