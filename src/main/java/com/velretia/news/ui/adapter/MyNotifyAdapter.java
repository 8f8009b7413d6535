/*
 * Shows notification rows with the sender's avatar, nickname and time. Type 2 entries also get an
 * HTML-styled line quoting the comment text. No click handling is bound. mod 1 selects the article
 * wording, and any other mod selects the other wording.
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

public class MyNotifyAdapter extends BaseRecyclerAdapter<MsgComment> {
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    public MyNotifyAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindVH(RecyclerView.ViewHolder vh, int position) {
        // A null entry binds nothing.
        final MsgComment data = mDatas.get(position);
        if (data != null) {
            MsgComment.FromUser user = data.getFromUser();
            String imageUrl = user.getPortrait_url();
            if (!TextUtils.isEmpty(imageUrl)) {
                // The avatar is decoded at 50×50; without a URL a default image is set so a
                // recycled row shows no other user's avatar.
                Picasso.with(mContext).load(imageUrl).resize(50, 50).into(((ItemHolder) vh).image);
            } else {
                ((ItemHolder) vh).image.setImageResource(R.mipmap.me_head_bg);
            }
            ((ItemHolder) vh).textName.setText(user.getNickname());
            ((ItemHolder) vh).textTime.setText(simpleDateFormat.format(new Date(data.getTime())));
            // Other types clear textComment so a recycled row shows no stale text.
            if(data.getType()==2) {
                // The comment is placed between two fixed phrases colored #333333, so only the
                // quoted text keeps the view's own color.
                String comment = data.getData().getComment().getComtent();
                // mod 1 uses the phrase containing "文章"; any other value uses the "来聊" phrase, and
                // the rest of the markup is the same.
                if(data.getMod()==1) {
                    String str = "<font color='#333333'>赞了你在文章中  "+"\"</font>"+comment+"<font color='#333333'>\"  那条评论</font>";
                    ((ItemHolder) vh).textComment.setText(Html.fromHtml(str));
                }else{
                    String str = "<font color='#333333'>赞了你在来聊中  "+"\"</font>"+comment+"<font color='#333333'>\"  那条评论</font>";
                    ((ItemHolder) vh).textComment.setText(Html.fromHtml(str));
                }
            } else {
                ((ItemHolder) vh).textComment.setText("");
            }

        }
    }

    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int itemType) {
        View view = mInflater.inflate(R.layout.item_mynotify, viewGroup, false);
        return new ItemHolder(view);
    }

    /**
     * Holds the row's views, found once when the holder is created.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        TextView textName;
        TextView textTime;
        TextView textComment;
        ImageView image;

        public ItemHolder(View itemView) {
            super(itemView);
            textName = (TextView) itemView.findViewById(R.id.text_name);
            textTime = (TextView) itemView.findViewById(R.id.text_time);
            textComment = (TextView) itemView.findViewById(R.id.text_comment);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }

}
