/*
 * Shows one comment's reply thread: position 0 is a header bound from the parent comment and every
 * later position is a reply row. getItemViewType picks the row type from the position alone,
 * createMyViewHolder inflates the matching layout, and onBindVH fills it from the mDatas list
 * inherited from BaseRecyclerAdapter. Reply rows pass taps to the hosting ArticleComment2Activity,
 * which must be the adapter's context, either to focus the input box or to send a like. After a
 * like, the count and flag are updated on the same ArticleComment object and the list is redrawn.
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
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.velretia.model.entity.ArticleComment;
import com.velretia.model.entity.User;
import com.velretia.news.R;
import com.velretia.news.ui.activity.ArticleComment2Activity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ArticleComment2Adapter extends BaseRecyclerAdapter<ArticleComment> {

    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * View-type ids returned by getItemViewType; createMyViewHolder only tests for TYPE_ITEM, so
     * any other value, including TYPE_HEADER, gets the header layout.
     */
    public static int TYPE_HEADER = 1;
    private static int TYPE_ITEM = 2;

    public ArticleComment2Adapter(Context context) {
        super(context);
    }

    /**
     * Inserts right after the header, so the new comment becomes the first reply row and the
     * header keeps the parent comment.
     */
    public void addMyComment(ArticleComment comment) {
        // On an empty list the comment goes to index 0, and because getItemViewType keys on
        // position alone, it is then drawn as the header.
        int index = mDatas.isEmpty() ? 0 : 1;
        mDatas.add(index, comment);
        notifyItemInserted(index);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected void onBindVH(RecyclerView.ViewHolder vh, int position) {

        if (vh instanceof ItemHolder) {

            final ArticleComment data = mDatas.get(position);
            final User user = data.getUser();
            String image = user.getPortrait_url();
            // An empty portrait URL sets the default icon so a reused holder does not keep an
            // earlier image; loaded portraits are scaled by Picasso to 100x100.
            if (!TextUtils.isEmpty(image)) {
                Picasso.with(mContext)
                        .load(image)
                        .resize(100, 100)
                        .into(((ItemHolder) vh).image);
            } else {
                ((ItemHolder) vh).image.setImageResource(R.mipmap.icon_header_default);
            }

            boolean isSupport = data.isSupport();
            if (isSupport) {
                ((ItemHolder) vh).textSupport.setSelected(true);
            } else {
                ((ItemHolder) vh).textSupport.setSelected(false);
            }

            ((ItemHolder) vh).textUserName.setText(user.getNickname());
            ((ItemHolder) vh).textTime.setText(simpleDateFormat.format(new Date(data.getCreateTime() * 1000L)));
            ((ItemHolder) vh).textSupport.setText(data.getSupportCount() + "");

            int isDialog = data.getIsDialog();
            // isDialog == 1 prefixes the content with a grey '@' and the parent user's nickname,
            // rendered through Html.fromHtml; any other value shows plain content. For example,
            // nickname A and content 'ok' show a grey '@A' followed by ' ok'.
            if (isDialog == 1) {

                User parentUser = data.getParentUser();


                String parentName = parentUser.getNickname();
                String html = "<font color='#828282'>@" + parentName + "</font>" + " " + data.getContent();

                ((ItemHolder) vh).textContent.setText(Html.fromHtml(html));
            } else {
                ((ItemHolder) vh).textContent.setText(data.getContent());
            }


            ((ItemHolder) vh).itemView.setOnClickListener(new View.OnClickListener() {
                // Hands this reply to the activity so the next comment answers it; the cast throws
                // ClassCastException if the context is any other class.
                @Override
                public void onClick(View view) {
                    ((ArticleComment2Activity) mContext).focusEdit(data);
                }
            });


            ((ItemHolder) vh).textSupport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // A second like only shows a toast, so while isSupport is true no further
                    // request is sent for this comment.
                    if (data.isSupport()) {
                        Toast.makeText(mContext, "已点过赞", Toast.LENGTH_SHORT).show();
                    } else {
                        ((ArticleComment2Activity) mContext).support(data.getArticleId(), data.getId());
                        // The count and flag change locally right after the request is sent,
                        // without waiting for its result; e.g. a count of 4 becomes 4+1 = 5 and
                        // the icon turns selected.
                        int supportCount = data.getSupportCount();
                        data.setSupportCount(supportCount + 1);
                        data.setSupport(true);

                        notifyDataSetChanged();
                    }


                }
            });
        } else if (vh instanceof HeadHolder) {

            // createTime is read as seconds: multiplying by 1000L gives the milliseconds Date
            // expects, in long arithmetic, so 1,600,000,000 becomes 1,600,000,000,000 without int
            // overflow.
            final ArticleComment data = mDatas.get(position);
            ((HeadHolder) vh).textTime.setText(simpleDateFormat.format(new Date(data.getCreateTime() * 1000L)));


            User user = data.getUser();

            String image = user.getPortrait_url();
            if (!TextUtils.isEmpty(image)) {
                Picasso.with(mContext).load(image).into(((HeadHolder) vh).image);
            }
            ((HeadHolder) vh).textUserName.setText(user.getNickname());
            ((HeadHolder) vh).textContent.setText(data.getContent());
        }


    }

    @Override
    public int getItemViewType(int position) {

        // Only the first position is the header; every other position, including a reply inserted
        // at 1, is an item row.
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }


    @Override
    public RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int i) {

        RecyclerView.ViewHolder holder;
        if (i == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.item_topic_comment2, viewGroup, false);
            holder = new ItemHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.item_topic_comment2_header, viewGroup, false);
            holder = new HeadHolder(view);
        }
        return holder;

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
            image = (ImageView) itemView.findViewById(R.id.image);
            textUserName = (TextView) itemView.findViewById(R.id.text_user_name);
            textTime = (TextView) itemView.findViewById(R.id.text_time);
            textContent = (TextView) itemView.findViewById(R.id.text_content);
            textComment = (TextView) itemView.findViewById(R.id.text_comment);
            textSupport = (TextView) itemView.findViewById(R.id.text_support);
        }
    }

    static class HeadHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView textUserName;
        private TextView textTime;
        private TextView textContent;

        public HeadHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            textUserName = (TextView) itemView.findViewById(R.id.text_user_name);
            textTime = (TextView) itemView.findViewById(R.id.text_time);
            textContent = (TextView) itemView.findViewById(R.id.text_content);
        }


    }
}
