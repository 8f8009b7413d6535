/*
 * Drives a channel picker shown by StartActivity: each row shows a channel's name, detail and icon
 * plus a check mark. A tap toggles the mark, the Channel's selected flag and its membership in
 * selectedChannel. Each pick calls StartActivity.showSelectNext, and removing the last pick calls
 * showSelect. getSelectChannel turns the picks into one comma-separated string, and rows animate
 * in the first time each new position is bound.
 */
package com.velretia.news.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.velretia.model.entity.Channel;
import com.velretia.news.R;
import com.velretia.news.ui.activity.StartActivity;

import java.util.ArrayList;
import java.util.List;

public class ChannelSelectAdapter extends BaseRecyclerAdapter<Channel> {

    /**
     * Highest position animated so far; starting at -1 lets position 0 animate.
     */
    private int lastPosition = -1;

    /**
     * Channels in the order they were tapped, which sets the order of names in getSelectChannel.
     */
    private List<Channel> selectedChannel = new ArrayList<>();

    public ChannelSelectAdapter(Context context) {
        super(context);
    }


    @Override
    protected void onBindVH(final RecyclerView.ViewHolder vh, final int position) {
        final Channel data = mDatas.get(position);
        ((ItemHolder) vh).textName.setText(data.getName());
        ((ItemHolder) vh).textDetail.setText(data.getChannelDetail());
        ((ItemHolder) vh).image.setImageResource(data.getChannelImage());

        if (data.isSelected()) {
            ((ItemHolder) vh).imageSelected.setVisibility(View.VISIBLE);
        } else {
            ((ItemHolder) vh).imageSelected.setVisibility(View.GONE);
        }


        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The check mark's visibility is read as the current state: a tap on an unmarked
                // row selects it and a tap on a marked row deselects it.
                if (((ItemHolder) vh).imageSelected.getVisibility() == View.GONE) {
                    ((ItemHolder) vh).imageSelected.setVisibility(View.VISIBLE);
                    selectedChannel.add(mDatas.get(position));
                    data.setSelected(true);
                    ((StartActivity) mContext).showSelectNext();
                    Log.i("channel", selectedChannel.toString());
                } else {
                    ((ItemHolder) vh).imageSelected.setVisibility(View.GONE);
                    // List.remove(Object) drops the first element equal to the channel.
                    selectedChannel.remove(mDatas.get(position));
                    data.setSelected(false);
                    Log.i("channel", selectedChannel.toString());
                    if (selectedChannel.isEmpty()) {
                        ((StartActivity) mContext).showSelect();
                    }
                }


            }
        });

        setAnimation(vh.itemView, position);

    }


    public String getSelectChannel() {
        // Returns null, not an empty string, when nothing is selected; names are joined in tap
        // order without spaces, e.g. picks A then B give 'A,B'.
        String selectChannel = null;
        if (!selectedChannel.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            int size = selectedChannel.size();
            for (int i = 0; i < size; i++) {
                Channel data = selectedChannel.get(i);
                String name = data.getName();
                if (i == 0) {
                    builder.append(name);
                } else {
                    builder.append("," + name);
                }
            }
            selectChannel = builder.toString();
        }
        return selectChannel;


    }

    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int i) {

        View view = mInflater.inflate(R.layout.item_channel_select, viewGroup, false);
        return new ItemHolder(view);
    }


    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.item_bottom_in);
            viewToAnimate.startAnimation(animation);
            // Moving the mark up means a later bind of the same or a lower position skips the
            // animation; e.g. after 0 to 5 are bound, rebinding 3 plays nothing while binding 6
            // animates.
            lastPosition = position;
        }
    }


    class ItemHolder extends RecyclerView.ViewHolder {


        private ImageView image;
        private TextView textName;
        private TextView textDetail;
        private ImageView imageSelected;

        public ItemHolder(View itemView) {
            super(itemView);
            imageSelected = (ImageView) itemView.findViewById(R.id.image_selected);
            textName = (TextView) itemView.findViewById(R.id.text_channel_name);
            textDetail = (TextView) itemView.findViewById(R.id.text_channel_detail);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }


}
