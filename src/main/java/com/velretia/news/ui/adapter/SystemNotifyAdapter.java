/*
 * Shows a recycler list of notification entries. Each row has the sender's portrait, a styled line
 * with nickname and time, and the notification title beneath. onBindVH binds rows from the
 * inherited mDatas into the ItemHolder views that createMyViewHolder inflates. A row tap goes to
 * the inherited item-click listener, together with the row's position and entry.
 */
package com.velretia.news.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velretia.model.entity.MsgComment;
import com.velretia.news.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemNotifyAdapter extends BaseRecyclerAdapter<MsgComment> {

    /**
     * Formats entry times as month-day hour:minute with no year. One instance is shared by every
     * bind on this adapter.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");



    public SystemNotifyAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindVH(RecyclerView.ViewHolder vh, final int position) {
        final MsgComment data = mDatas.get(position);
        if (data != null) {
            MsgComment.FromUser user = data.getFromUser();

            String imageUrl = user.getPortrait_url();
            // Both branches set the image view, so a recycled row never keeps the previous
            // sender's picture. Remote portraits are scaled to 50x50 by Picasso.
            if (!TextUtils.isEmpty(imageUrl)) {
                Picasso.with(mContext).load(imageUrl).resize(50, 50).into(((ItemHolder) vh).image);
            } else {
                ((ItemHolder) vh).image.setImageResource(R.mipmap.me_head_bg);
            }
            String name = user.getNickname();
            // The time value is passed to Date as milliseconds since the epoch.
            String time = simpleDateFormat.format(new Date(data.getTime()));


            // Name and time share one TextView. Html.fromHtml turns the font tags into dark text
            // for the name and grey text for the time, with three spaces between them.
            String text = "<font color='#333333'>" + name + "</font>" +
                    "<font color='#828282'>   " + time + "</font>";
            ((ItemHolder) vh).textName.setText(Html.fromHtml(text));

            MsgComment.Data notifyData = data.getData();
            String title = notifyData.getTitle();
            ((ItemHolder) vh).textContent.setText(title);


            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(null, position, data);
                    }
                }
            });

        }
    }

    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int itemType) {
        View view = mInflater.inflate(R.layout.item_system_notify, viewGroup, false);
        return new ItemHolder(view);
    }


    class ItemHolder extends RecyclerView.ViewHolder {
        TextView textName;
        TextView textContent;
        ImageView image;

        public ItemHolder(View itemView) {
            super(itemView);
            textName = (TextView) itemView.findViewById(R.id.text_name);
            textContent = (TextView) itemView.findViewById(R.id.text_content);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }


}
