/*
 * Lists theme records with item_theme_record rows that show a title, a picture and a type icon,
 * and no join count. Rows come from the inherited mDatas. Tapping a row starts TopicActivity with
 * only the theme id under "id", so no image URL travels with the intent.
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

public class ThemeRecordAdapter extends BaseRecyclerAdapter<Theme> {
    public ThemeRecordAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindVH(RecyclerView.ViewHolder vh, int position) {

        final Theme data = mDatas.get(position);

        // ItemHolder is the only holder createMyViewHolder returns, so every self-created row is
        // bound here.
        if(vh instanceof ItemHolder){
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,TopicActivity.class);
                    intent.putExtra("id",data.getId());
                    mContext.startActivity(intent);
                }
            });

            String title = data.getTitle();
            ((ItemHolder)vh).textTitle.setText(title);
            String image = data.getImg_url();
            // Without a URL nothing is loaded, and the view keeps what it showed before.
            if(!TextUtils.isEmpty(image)){
                Picasso.with(mContext).load(image).into(((ItemHolder) vh).image);
            }


            // The icon is set for type 1 and cleared for other types. A null type
            // throws.
            if(data.getType().equals("1")){
                ((ItemHolder) vh).imageType.setImageResource(R.mipmap.icon_topic);

            }else{
                ((ItemHolder) vh).imageType.setImageDrawable(null);
            }



        }


    }

    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int itemType) {
        View view = mInflater.inflate(R.layout.item_theme_record,viewGroup,false);
        return new ItemHolder(view);
    }


    /**
     * Inner, non-static holder: it holds a reference to the enclosing adapter but uses none of its
     * state.
     */
    class ItemHolder extends RecyclerView.ViewHolder{
        private ImageView image;
        private ImageView imageType;
        private TextView textTitle;

        public ItemHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.imageview_title);
            this.textTitle = (TextView) itemView.findViewById(R.id.text_title);
            this.imageType = (ImageView) itemView.findViewById(R.id.image_type);
        }
    }
}
