/*
 * Shows Game entries as rows with a title and one bundled picture; tapping a row opens WebActivity
 * with the game's url under the "url" extra.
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
import com.velretia.model.entity.Game;
import com.velretia.news.R;
import com.velretia.news.ui.activity.WebActivity;

public class GameAdapter extends BaseRecyclerAdapter<Game> {


    public GameAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindVH(RecyclerView.ViewHolder vh, int position) {
        final Game data = mDatas.get(position);
        // Only Holder instances are bound, and createMyViewHolder returns a Holder for every view
        // type.
        if (vh instanceof Holder) {
            // The listener captures this position's Game, so rebinding a recycled row replaces the
            // link it opens.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", data.getUrl());
                    mContext.startActivity(intent);
                }
            });
            String title = data.getTitle();
            ((Holder) vh).textTitle.setText(title);
            // The picture comes from a fixed resource rather than from the Game, so every row
            // shows the same image.
            Picasso.with(mContext)
                    .load(R.mipmap.image_game1)
                    .into(((Holder) vh).image);
        }
    }


    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int itemType) {
        View view = mInflater.inflate(R.layout.item_theme, viewGroup, false);
        return new Holder(view);
    }

    /**
     * Reuses a theme row layout; the type badge is hidden once at creation and stays hidden for
     * every bound game.
     */
    static class Holder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView textTitle;
        private ImageView imageType;
        private TextView textJoinCount;

        public Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imageview_title);
            textTitle = (TextView) itemView.findViewById(R.id.text_title);
            textJoinCount = (TextView) itemView.findViewById(R.id.text_join_count);
            imageType = (ImageView) itemView.findViewById(R.id.image_type);
            imageType.setVisibility(View.GONE);
        }
    }
}
