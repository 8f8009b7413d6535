/*
 * Shows one comment thread. The first entry in mDatas is the parent comment, drawn as a header,
 * and each later entry is a reply drawn as an item row. setDatas records the parent's id, so
 * replies addressed to the parent show plain text while replies to other replies get a grey
 * "@name" prefix. Row taps and like taps call into Topic2Activity through mContext, so the adapter
 * must be created with that activity. support() applies a like to a reply when it is called. The
 * header is a data entry rather than an extra row, so a data index and its adapter position are
 * the same.
 */
package com.velretia.news.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velretia.model.entity.TopicComment;
import com.velretia.news.R;
import com.velretia.news.ui.activity.Topic2Activity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Topic2Adapter extends BaseRecyclerAdapter<TopicComment> {

    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    public static int TYPE_HEADER = 1;
    private static int TYPE_ITEM = 2;

    /**
     * Id of the parent comment, mDatas[0]. It stays empty until setDatas sees a non-empty list,
     * and a later empty list does not clear it.
     */
    private String commentId = "";

    public Topic2Adapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {

        // The count is left to the base class; the header takes no extra slot because it is
        // mDatas[0].
        return super.getItemCount();
    }

    @Override
    public void setDatas(List<TopicComment> datas) {
        super.setDatas(datas);
        // Reads the first entry of the list that super.setDatas just installed, which is the new
        // parent comment.
        if(!mDatas.isEmpty()){
            TopicComment data = mDatas.get(0);
            commentId = data.getId();
        }

    }

    /**
     * 设置点赞
     */

    public void support(String commentId) {
        // Marks the first entry with a matching id as liked, adds one to its count and redraws
        // only that row. Index i is also the adapter position, because there is no extra header
        // row. With no match nothing changes. Example: support 4 with a match at i = 3 gives
        // support 5 and notifyItemChanged(3).
        for (int i = 0; i < mDatas.size(); i++) {
            TopicComment data = mDatas.get(i);
            String id = data.getId();
            if (id.equals(commentId)) {
                data.setUser_support(1);
                data.setSupport(data.getSupport() + 1);
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    protected void onBindVH(RecyclerView.ViewHolder vh, int position) {
        if (vh instanceof ItemHolder) {
            final TopicComment data = mDatas.get(position);
            String image = data.getPortrait_url();
            if (!TextUtils.isEmpty(image)) {
                Picasso.with(mContext).load(image).resize(100, 100).into(((ItemHolder) vh).image);
            } else {
                ((ItemHolder) vh).image.setImageResource(R.mipmap.icon_header_default);
            }

            // The selected state drives the like view's look. Both branches set it because holders
            // are recycled.
            if (data.getUser_support() == 1) {
                ((ItemHolder) vh).textSupport.setSelected(true);
            } else {
                ((ItemHolder) vh).textSupport.setSelected(false);
            }
            ((ItemHolder) vh).textUserName.setText(data.getUser_name());
            ((ItemHolder) vh).textTime.setText( simpleDateFormat.format(new Date(data.getCreate_time())));
            ((ItemHolder) vh).textSupport.setText("" + data.getSupport());
            String parentName = data.getParent_user_name();


            // A reply with no parent name, or one replying directly to the parent comment, shows
            // its text as is. Otherwise, for example, parent name user42 gives a grey "@user42", a
            // space, then the content.
            if (TextUtils.isEmpty(parentName) || commentId.equals(data.getParent_id())) {
                ((ItemHolder) vh).textContent.setText(data.getContent());
            } else {
                String str = "<font color='#828282'>@" + parentName + "</font> " + data.getContent();
                ((ItemHolder) vh).textContent.setText(Html.fromHtml(str));
            }



            ((ItemHolder) vh).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Topic2Activity) mContext).focusEdit(data);

                }
            });

            ((ItemHolder) vh).textSupport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("http", "user_support = " + data.getUser_support());

                    // A reply already marked liked (user_support 1) is not sent to the activity
                    // again. The shown count changes only when support() is called.
                    if (data.getUser_support() != 1) {
                        ((Topic2Activity) mContext).support(data.getId(), data.getHd_id());
                    }
                }
            });

        } else if (vh instanceof HeadHolder) {
            // The header reuses the first entry's time, portrait, name and content. Its portrait
            // is loaded without the 100x100 resize used for replies, and it gets no click
            // listeners.
            TopicComment data = mDatas.get(position);
            ((HeadHolder) vh).textTime.setText(simpleDateFormat.format(new Date(data.getCreate_time())));

            String image = data.getPortrait_url();
            if (!TextUtils.isEmpty(image)) {
                Picasso.with(mContext).load(image).into(((HeadHolder) vh).image);
            }
            ((HeadHolder) vh).textUserName.setText(data.getUser_name());
            ((HeadHolder) vh).textContent.setText(data.getContent());

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, even when it is the only entry.
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int itemType) {
        if (itemType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.item_topic_comment2, viewGroup, false);
            return new ItemHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.item_topic_comment2_header, viewGroup, false);
            return new HeadHolder(view);
        }
    }


    static class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView textUserName;
        private TextView textTime;
        private TextView textContent;
        private TextView textComment;
        private TextView textSupport;


        public ItemHolder(View itemView) {
            super(itemView);

            this.image = (ImageView) itemView.findViewById(R.id.image);
            this.textUserName = (TextView) itemView.findViewById(R.id.text_user_name);
            this.textTime = (TextView) itemView.findViewById(R.id.text_time);
            this.textContent = (TextView) itemView.findViewById(R.id.text_content);

            this.textComment = (TextView) itemView.findViewById(R.id.text_comment);
            this.textSupport = (TextView) itemView.findViewById(R.id.text_support);
        }
    }


    static class HeadHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView textUserName;
        private TextView textTime;
        private TextView textContent;


        public HeadHolder(View itemView) {
            super(itemView);

            this.image = (ImageView) itemView.findViewById(R.id.image);
            this.textUserName = (TextView) itemView.findViewById(R.id.text_user_name);
            this.textTime = (TextView) itemView.findViewById(R.id.text_time);
            this.textContent = (TextView) itemView.findViewById(R.id.text_content);

        }
    }


}
