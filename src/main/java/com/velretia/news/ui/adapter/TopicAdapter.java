/*
 * Shows a topic page. Adapter position 0 is a header filled from the Detail given to setDetail,
 * and each later position p shows comment mDatas[p - 1]. A comment row shows author, time, text,
 * like count and up to two reply previews; a comment of type 3 gets an empty placeholder row
 * instead. Row and reply taps open Topic2Activity with the comment, while share and like taps call
 * into TopicActivity through mContext, so the adapter must be created with that activity. addItem
 * and support account for the one-row header offset when they refresh.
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

import com.squareup.picasso.Picasso;
import com.velretia.model.entity.TopicComment;
import com.velretia.model.net.response.TopicCommentListResp;
import com.velretia.news.R;
import com.velretia.news.ui.activity.Topic2Activity;
import com.velretia.news.ui.activity.TopicActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TopicAdapter extends BaseRecyclerAdapter<TopicComment> {

    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");


    /**
     * Header data. setDetail does not notify, so the header shows a new Detail only on its next
     * bind.
     */
    private TopicCommentListResp.Detail detail;

    public void setOnSupportClickListener(OnSupportClickListener l) {
        this.onSupportClickListener = l;
    }

    interface OnSupportClickListener {
        void support(String commentId);
    }

    /**
     * moreComment opens Topic2Activity with the given comment under the extra "comment", the same
     * intent the row and reply-preview taps build.
     */
    class OnCommentClickListener {
        void moreComment(TopicComment comment) {
            Intent intent = new Intent(mContext, Topic2Activity.class);
            intent.putExtra("comment", comment);
            mContext.startActivity(intent);
        }
    }

    public TopicCommentListResp.Detail getDetail() {
        return detail;
    }

    public void setDetail(TopicCommentListResp.Detail detail) {
        this.detail = detail;
    }

    public TopicAdapter(Context context) {
        super(context);
    }

    private OnSupportClickListener onSupportClickListener;


    @Override
    public int getItemCount() {
        // Adds one slot for the header, so an empty list still shows the header alone.
        return mDatas.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {

        // Types: 1 is the header, 3 is a comment whose own type is 3, and 2 is every other
        // comment. Example: comments with types [0, 3] give position 0 type 1, position 1 type 2
        // and position 2 type 3.
        if (position == 0) {
            return 1;
        } else {
            TopicComment topicComment = mDatas.get(position - 1);
            if (topicComment.getType() == 3) {
                return 3;
            }
        }


        return 2;
    }

    public void addItem(TopicComment topicComment) {
        // The new comment goes to index 0, which is adapter position 1 just under the header. The
        // whole list is rebound because every later position shifts.
        mDatas.add(0, topicComment);
        notifyDataSetChanged();
    }

    public void support(String commentId) {

        // The first comment with the id gets user_support 1 and one more like. Its row is notified
        // at i + 1 because of the header; for example, a match at index 2 refreshes position 3. An
        // unknown id changes nothing, and a null commentId throws.
        for (int i = 0; i < mDatas.size(); i++) {
            TopicComment data = mDatas.get(i);
            String id = data.getId();
            if (commentId.equals(id)) {
                data.setUser_support(1);
                data.setSupport(data.getSupport() + 1);
                notifyItemChanged(i + 1);
                break;
            }
        }
    }

    @Override
    protected void onBindVH(RecyclerView.ViewHolder vh, int position) {
        if (vh instanceof Holder) {
            // Holder rows start at position 1, so the comment index is position - 1.
            final TopicComment data = mDatas.get(position - 1);


            int supportCount = data.getSupport();
            // A count of 0 shows a fixed label instead of the number.
            if (supportCount != 0) {
                ((Holder) vh).textSupport.setText("" + supportCount);
            } else {
                ((Holder) vh).textSupport.setText("点赞");
            }

            if (data.getUser_support() == 1) {
                ((Holder) vh).textSupport.setSelected(true);

            } else {
                ((Holder) vh).textSupport.setSelected(false);
            }

            ((Holder) vh).textUserName.setText(data.getUser_name());
            ((Holder) vh).textContent.setText(data.getContent());
            ((Holder) vh).textTime.setText(simpleDateFormat.format(new Date(data.getCreate_time())));

            String image = data.getPortrait_url();

            if (!TextUtils.isEmpty(image)) {
                Picasso.with(mContext).load(image).resize(50, 50).into(((Holder) vh).image);
            } else {
                ((Holder) vh).image.setImageResource(R.mipmap.icon_header_default);
            }

            ((Holder) vh).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A comment with a null or empty id opens nothing. The intent carries the
                    // whole comment under "comment", which requires TopicComment to be
                    // Serializable or Parcelable.
                    String id = data.getId();
                    if (!TextUtils.isEmpty(id)) {
                        Intent intent = new Intent(mContext, Topic2Activity.class);
                        intent.putExtra("comment", data);
                        mContext.startActivity(intent);
                    }
                }
            });


            ((Holder) vh).textShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TopicActivity) mContext).showShare();
                }
            });

            ((Holder) vh).textSupport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Likes are requested only for comments with an id. The activity receives the
                    // id and getHd_id(), and the shown count changes only when support() is
                    // called.
                    String id = data.getId();
                    if (!TextUtils.isEmpty(id)){
                        ((TopicActivity) mContext).support(data.getId(),data.getHd_id());
                    }
                }
            });



            TopicComment.Child child = data.getChild();
            // Reply previews appear only when the child list exists and is non-empty. Otherwise
            // the whole preview block is hidden, so a recycled row drops old previews.
            if (child != null && child.getList() != null && !child.getList().isEmpty()) {
                // The count label uses getChild_count(), not list.size(); for example, 7 with a
                // two-entry list shows 7 followed by the suffix.
                int count = data.getChild_count();
                List<TopicComment> list = child.getList();
                ((Holder) vh).comment2.setVisibility(View.VISIBLE);
                ((Holder) vh).textCount.setText(count + "条回复>>");


                int size = list.size();
                // A single preview shows only the first row; two or more show both rows.
                if (size < 2) {

                    ((Holder) vh).comment2_1.setVisibility(View.VISIBLE);
                    ((Holder) vh).comment2_2.setVisibility(View.GONE);

                } else {
                    ((Holder) vh).comment2_1.setVisibility(View.VISIBLE);
                    ((Holder) vh).comment2_2.setVisibility(View.VISIBLE);
                }

                // Only indexes 0 and 1 are written; the loop stops at index 2, so further entries
                // are ignored.
                for (int i = 0; i < size; i++) {

                    TopicComment item = list.get(i);
                    if (i == 0) {
                        ((Holder) vh).textName1.setText(item.getUser_name() + ":");
                        ((Holder) vh).commentContent1.setText(item.getContent());
                    } else if (i == 1) {
                        ((Holder) vh).textName2.setText(item.getUser_name() + ":");
                        ((Holder) vh).commentContent2.setText(item.getContent());
                    } else {
                        break;
                    }

                }


                ((Holder) vh).comment2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the row tap, this opens the thread without checking the comment
                        // id.
                        Intent intent = new Intent(mContext, Topic2Activity.class);
                        intent.putExtra("comment", data);
                        mContext.startActivity(intent);
                    }
                });


            } else {
                ((Holder) vh).comment2.setVisibility(View.GONE);
            }


        } else if (vh instanceof HeadHolder) {

            // Without detail the header texts are left as they were.
            if (detail != null) {
                ((HeadHolder) vh).textTitle.setText(detail.getTitle());
                ((HeadHolder) vh).textIntro.setText(detail.getIntro());
            }


        }



    }

    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int itemType) {

        // Types other than 1, 2 and 3 leave holder null, but getItemViewType produces only those
        // three.
        RecyclerView.ViewHolder holder = null;
        if (itemType == 2) {
            View view = mInflater.inflate(R.layout.item_topic_comment, viewGroup, false);
            holder = new Holder(view);
        } else if (itemType == 1) {
            View view = mInflater.inflate(R.layout.head_topic_list, viewGroup, false);
            holder = new HeadHolder(view);
        } else if (itemType == 3) {
            View view = mInflater.inflate(R.layout.item_topic_no_comment, viewGroup, false);
            holder = new NoCommentHolder(view);
        }

        return holder;
    }

    static class HeadHolder extends RecyclerView.ViewHolder {
        private TextView textTitle;
        private TextView textIntro;

        public HeadHolder(View itemView) {
            super(itemView);
            this.textTitle = (TextView) itemView.findViewById(R.id.text_title);
            this.textIntro = (TextView) itemView.findViewById(R.id.text_intro);
        }
    }

    /**
     * Placeholder row: onBindVH has no branch for it, so its layout shows as inflated.
     */
    static class NoCommentHolder extends RecyclerView.ViewHolder {

        public NoCommentHolder(View itemView) {
            super(itemView);

        }
    }


    static class Holder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView textUserName;
        private TextView textTime;
        private TextView textContent;

        private LinearLayout comment2;
        private LinearLayout comment2_1;
        private LinearLayout comment2_2;

        private TextView textName1;
        private TextView textName2;
        private TextView commentContent1;
        private TextView commentContent2;

        private TextView textCount;
        private TextView textComment;
        private TextView textShare;
        private TextView textSupport;


        public Holder(View itemView) {
            super(itemView);

            this.image = (ImageView) itemView.findViewById(R.id.image);
            this.textUserName = (TextView) itemView.findViewById(R.id.text_user_name);
            this.textTime = (TextView) itemView.findViewById(R.id.text_time);
            this.textContent = (TextView) itemView.findViewById(R.id.text_content);

            this.comment2 = (LinearLayout) itemView.findViewById(R.id.layout_comment2);
            this.comment2_1 = (LinearLayout) itemView.findViewById(R.id.layout_comment2_1);
            this.comment2_2 = (LinearLayout) itemView.findViewById(R.id.layout_comment2_2);

            this.textName1 = (TextView) itemView.findViewById(R.id.text_name_comment2_1);
            this.textName2 = (TextView) itemView.findViewById(R.id.text_name_comment2_2);
            this.commentContent1 = (TextView) itemView.findViewById(R.id.text_content_comment2_1);
            this.commentContent2 = (TextView) itemView.findViewById(R.id.text_content_comment2_2);
            this.textCount = (TextView) itemView.findViewById(R.id.text_count_comment2);


            this.textComment = (TextView) itemView.findViewById(R.id.text_comment);
            this.textShare = (TextView) itemView.findViewById(R.id.text_share);
            this.textSupport = (TextView) itemView.findViewById(R.id.text_support);
        }
    }

}
