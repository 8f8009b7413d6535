/*
 * Lists themes in a RecyclerView, showing each theme's title, picture and join count, plus a topic
 * icon for type "1". Rows come from the inherited mDatas and are bound into the Holder that
 * createMyViewHolder builds from item_theme. Tapping a row starts TopicActivity from the adapter's
 * context, passing the theme's id and image URL as extras.
 */
package com.velretia.news.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velretia.model.entity.Theme;
import com.velretia.news.R;
import com.velretia.news.ui.activity.TopicActivity;

public class ThemeAdapter extends BaseRecyclerAdapter<Theme> {


    public ThemeAdapter(Context context) {
        super(context);

    }

    @Override
    protected void onBindVH(RecyclerView.ViewHolder vh, int position) {
        final Theme data = mDatas.get(position);

        // createMyViewHolder here always returns a Holder, so this branch runs for every holder
        // the adapter creates itself.
        if (vh instanceof Holder) {
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TopicActivity reads the extras under the keys "id" and "image_url". mContext
                    // must be able to start activities; a non-Activity context needs the new-task
                    // flag on the intent.
                    Intent intent = new Intent(mContext, TopicActivity.class);
                    intent.putExtra("id", data.getId());
                    intent.putExtra("image_url",data.getImg_url());
                    mContext.startActivity(intent);
                }
            });

            String title = data.getTitle();
            ((Holder) vh).textTitle.setText(title);

            String image = data.getImg_url();
            // A null or empty URL skips loading, so the image view keeps whatever it showed
            // before.
            if (!TextUtils.isEmpty(image)) {
                Picasso.with(mContext).load(image).into(((Holder) vh).image);
            }
            ((Holder) vh).textJoinCount.setText(data.getJoin_count());

            // Only type "1" shows the topic icon; other types clear it. A null type throws here.
            if(data.getType().equals("1")){
                ((Holder) vh).imageType.setImageResource(R.mipmap.icon_topic);
            } else {
                ((Holder) vh).imageType.setImageDrawable(null);
            }


        }


    }

    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int itemType) {
        View view = mInflater.inflate(R.layout.item_theme, viewGroup, false);
        return new Holder(view);
    }

    static class Holder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView imageType;
        private TextView textTitle;
        private TextView textJoinCount;


        public Holder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.imageview_title);
            this.textTitle = (TextView) itemView.findViewById(R.id.text_title);
            this.textJoinCount = (TextView) itemView.findViewById(R.id.text_join_count);
            this.imageType = (ImageView) itemView.findViewById(R.id.image_type);


        }
    }
}
