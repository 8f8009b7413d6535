/*
 * Lists an article's top-level comments, each row showing the comment, its likes and a preview of
 * at most two replies. A row tap records the row's adapter position in commentPosition and passes
 * the comment to OnCommentClickListener; updateComment later adds the posted reply to that
 * comment's child list and redraws the row. Tapping the reply preview opens
 * ArticleComment2Activity with the whole comment. Likes go to ArticleCommentActivity or
 * Video2Activity, depending on which one is the context.
 */
package com.velretia.news.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.velretia.model.entity.ArticleComment;
import com.velretia.news.R;
import com.velretia.news.ui.activity.ArticleComment2Activity;
import com.velretia.news.ui.activity.ArticleCommentActivity;
import com.velretia.news.ui.activity.Video2Activity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ArticleCommentAdapter extends BaseRecyclerAdapter<ArticleComment> {

    /**
     * Shared by all binds; shows month-day and 24-hour time with no year.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");


    /**
     * Stores the position of the last row tapped for replying, so updateComment knows which row to
     * change.
     */
    private int commentPosition;
    /**
     * Null until set; while it is null, row taps are ignored and commentPosition is not updated.
     */
    private OnCommentClickListener onCommentClickListener;

    public ArticleCommentAdapter(Context context) {
        super(context);
    }


    public OnCommentClickListener getOnCommentClickListener() {
        return onCommentClickListener;
    }

    /**
     * Appends a reply under the comment last tapped through onCommentClickListener, giving that
     * comment a child list when it has none yet.
     */
    public void updateComment(ArticleComment comment) {
        ArticleComment articleComment = mDatas.get(commentPosition);
        List<ArticleComment> child = articleComment.getChild();
        if (child == null) {
            child = new ArrayList<>();
            child.add(comment);
            articleComment.setChild(child);
        } else {
            child.add(comment);
        }

        // Only the recorded row is rebound; notifyItemChanged re-runs onBindVH, which rebuilds the
        // reply preview from the new child list.
        notifyItemChanged(commentPosition);
    }

    public void setOnCommentClickListener(OnCommentClickListener onCommentClickListener) {
        this.onCommentClickListener = onCommentClickListener;
    }

    /**
     * New top-level comments go first, so every earlier row's adapter position grows by one.
     */
    public void addMyComment(ArticleComment comment) {
        mDatas.add(0, comment);
        notifyItemInserted(0);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    protected void onBindVH(final RecyclerView.ViewHolder vh, final int position) {
        // createMyViewHolder only ever returns Holder, so every holder this adapter creates passes
        // this check.
        if (vh instanceof Holder) {

            final ArticleComment data = mDatas.get(position);

            boolean isSupport = data.isSupport();
            if (isSupport) {
                ((Holder) vh).textSupport.setSelected(true);
            } else {
                ((Holder) vh).textSupport.setSelected(false);
            }
            ((Holder) vh).textSupport.setText(data.getSupportCount() + "");
            ((Holder) vh).textUserName.setText(data.getUser().getNickname());
            ((Holder) vh).textContent.setText(data.getContent());
            ((Holder) vh).textTime.setText(simpleDateFormat.format(new Date(data.getCreateTime() * 1000L)));

            // Portraits are scaled to 100x100 by Picasso; an empty URL sets the default icon so a
            // reused holder doesn't show another user's portrait.
            String image = data.getUser().getPortrait_url();
            if (!TextUtils.isEmpty(image)) {
                Picasso.with(mContext).load(image).resize(100, 100).into(((Holder) vh).image);
            } else {
                ((Holder) vh).image.setImageResource(R.mipmap.icon_header_default);
            }

            data.getHasMore();
            List<ArticleComment> comments = data.getChild();
            // The reply block is hidden when the child list is null or empty; otherwise it shows
            // the reply count and up to two replies.
            if (comments != null && !comments.isEmpty()) {
                ((Holder) vh).comment2.setVisibility(View.VISIBLE);
                ((Holder) vh).comment2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到下一个界面
                        Intent intent = new Intent(mContext, ArticleComment2Activity.class);
                        // The whole comment travels under the key 'comment'; putExtra with an
                        // object compiles only because ArticleComment is Serializable or
                        // Parcelable.
                        intent.putExtra("comment", data);
                        mContext.startActivity(intent);
                    }
                });

                ((Holder) vh).textCount.setText(data.getChildCount() + "条回复>>");

                // The count label uses getChildCount, which may differ from the preview list; the
                // two preview rows come only from child.size().
                List<ArticleComment> child = data.getChild();
                int size = child.size();
                // Row 1 shows whenever there is any reply and row 2 only from two replies on; e.g.
                // size 1 hides row 2, size 3 shows both.
                if (size < 2) {
                    ((Holder) vh).comment2_1.setVisibility(View.VISIBLE);
                    ((Holder) vh).comment2_2.setVisibility(View.GONE);
                } else {
                    ((Holder) vh).comment2_1.setVisibility(View.VISIBLE);
                    ((Holder) vh).comment2_2.setVisibility(View.VISIBLE);
                }
                // Fills the preview rows by index and stops at the third reply, so with 5 replies
                // only indices 0 and 1 are read.
                for (int i = 0; i < size; i++) {

                    ArticleComment comment = child.get(i);


                    if (i == 0) {
                        ((Holder) vh).textName1.setText(comment.getUser().getNickname() + ":");
                        ((Holder) vh).commentContent1.setText(comment.getContent());

                    } else if (i == 1) {
                        ((Holder) vh).textName2.setText(comment.getUser().getNickname() + ":");
                        ((Holder) vh).commentContent2.setText(comment.getContent());
                    } else {

                        break;
                    }
                }

            } else {
                ((Holder) vh).comment2.setVisibility(View.GONE);
            }

            ((Holder) vh).textSupport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Already-liked comments only get a toast, so at most one like request is sent
                    // per comment while isSupport is true.
                    if (data.isSupport()) {
                        Toast.makeText(mContext, "已点过赞", Toast.LENGTH_SHORT).show();
                    } else {

                        // The request goes to the host activity chosen by type; with any other
                        // context no request is made, though the local count below still rises.
                        if (mContext instanceof ArticleCommentActivity) {

                            ((ArticleCommentActivity) mContext).support(data.getArticleId(), data.getId());

                        } else if (mContext instanceof Video2Activity) {

                            ((Video2Activity) mContext).support(data.getArticleId(), data.getId());
                        }

                        // The shown count rises locally without waiting for the request, e.g. 7
                        // becomes 7+1 = 8, and notifyDataSetChanged redraws all rows.
                        int supportCount = data.getSupportCount();
                        data.setSupportCount(supportCount + 1);
                        data.setSupport(true);

                        notifyDataSetChanged();

                    }

                }
            });


            ((Holder) vh).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCommentClickListener != null) {
                        // Saves the current adapter position, which stays right after
                        // insertions before it.
                        commentPosition = vh.getAdapterPosition();
                        onCommentClickListener.comment(data);
                    }
                }
            });

        }
    }


    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_article_comment, viewGroup, false);
        return new Holder(view);
    }


    /**
     * Called with the tapped comment; updateComment later adds a reply under the row recorded at
     * that tap.
     */
    public interface OnCommentClickListener {


        void comment(ArticleComment comment);

    }

    /**
     * Holds one comment row, its two reply-preview rows and the reply-count label.
     */
    static class Holder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView textUserName;
        private TextView textTime;
        private TextView textContent;
        private TextView textComment;

        private LinearLayout comment2;
        private LinearLayout comment2_1;
        private LinearLayout comment2_2;
        private TextView textSupport;

        private TextView textName1;
        private TextView commentContent1;
        private TextView textName2;
        private TextView commentContent2;
        private TextView textCount;

        public Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            textUserName = (TextView) itemView.findViewById(R.id.text_user_name);
            textTime = (TextView) itemView.findViewById(R.id.text_time);
            textContent = (TextView) itemView.findViewById(R.id.text_content);
            textSupport = (TextView) itemView.findViewById(R.id.text_support);
            textComment = (TextView) itemView.findViewById(R.id.text_comment);
            comment2 = (LinearLayout) itemView.findViewById(R.id.layout_comment2);
            comment2_1 = (LinearLayout) itemView.findViewById(R.id.layout_comment2_1);
            comment2_2 = (LinearLayout) itemView.findViewById(R.id.layout_comment2_2);


            textName1 = (TextView) itemView.findViewById(R.id.text_name_comment2_1);
            textName2 = (TextView) itemView.findViewById(R.id.text_name_comment2_2);

            commentContent1 = (TextView) itemView.findViewById(R.id.text_content_comment2_1);
            commentContent2 = (TextView) itemView.findViewById(R.id.text_content_comment2_2);

            textCount = (TextView) itemView.findViewById(R.id.text_count_comment2);


        }
    }

}
