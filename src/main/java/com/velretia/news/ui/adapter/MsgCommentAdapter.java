/*
 * Shows reply notifications, each with the sender's avatar and nickname, the time, the reply
 * content, and the title of the article it refers to. Tapping the title opens ArticleActivity with
 * a SelectArticle built from the article's url, id and title. Tapping the comment area opens
 * ArticleComment2Activity with an ArticleComment that points at the thread's top comment when one
 * is given. The article may be null, and both the title binding and the comment click handle that
 * case.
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
import com.velretia.model.entity.ArticleComment;
import com.velretia.model.entity.MsgComment;
import com.velretia.model.entity.SelectArticle;
import com.velretia.news.R;
import com.velretia.news.ui.activity.ArticleActivity;
import com.velretia.news.ui.activity.ArticleComment2Activity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MsgCommentAdapter extends BaseRecyclerAdapter<MsgComment> {
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    public MsgCommentAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindVH(RecyclerView.ViewHolder vh, int position) {
        final MsgComment data = mDatas.get(position);
        // A null entry binds nothing.
        if (data != null) {
            MsgComment.FromUser user = data.getFromUser();
            String imageUrl = user.getPortrait_url();
            if (!TextUtils.isEmpty(imageUrl)) {
                // The avatar is decoded at 50×50; without a URL a default image is set, so a
                // recycled row never keeps another user's avatar.
                Picasso.with(mContext).load(imageUrl).resize(50, 50).into(((ItemHolder) vh).image);
            } else {
                ((ItemHolder) vh).image.setImageResource(R.mipmap.me_head_bg);
            }
            ((ItemHolder) vh).textName.setText(user.getNickname());
            ((ItemHolder) vh).textTime.setText(simpleDateFormat.format(new Date(data.getTime())));
            ((ItemHolder) vh).textComment.setText(data.getData().getReply().getContent());
            // This is final so both click listeners capture the same article, or null.
            final MsgComment.Data.Article article = data.getData().getArticle();
            // Without an article the title text and click listener are cleared for a recycled row.
            if (article != null) {
                ((ItemHolder) vh).textTitle.setText(article.getTitle() + ">>");
                ((ItemHolder) vh).textTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectArticle selectArticle = new SelectArticle();
                        selectArticle.setUrl(article.getUrl());
                        selectArticle.setId(article.getArticleID());
                        selectArticle.setTitle(article.getTitle());
                        Intent intent = new Intent(mContext, ArticleActivity.class);
                        intent.putExtra("article", selectArticle);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                ((ItemHolder) vh).textTitle.setText("");
                ((ItemHolder) vh).textTitle.setOnClickListener(null);
            }

            ((ItemHolder) vh).layoutToComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Comment ids are read when the tap happens, not when the row is bound.
                    String commentId = data.getData().getComment().getCommentID();
                    String topid = data.getData().getComment().getTopId();
                    // Without an article the article id is left null.
                    String articleId = article != null ? article.getArticleID() : null;
                    ArticleComment articleComment = new ArticleComment();
                    // Example: topid "57" opens the thread under id 57; a topid of "0", empty or
                    // null falls back to the reply's own commentId.
                    if (!TextUtils.isEmpty(topid) && !topid.equals("0")) {
                        articleComment.setId(topid);
                    } else {
                        articleComment.setId(commentId);
                    }
                    // articleId is null when the notification has no article.
                    articleComment.setArticleId(articleId);
                    Intent intent = new Intent(mContext, ArticleComment2Activity.class);
                    intent.putExtra("comment", articleComment);
                    mContext.startActivity(intent);
                }
            });

        }
    }

    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int itemType) {
        View view = mInflater.inflate(R.layout.item_msg_comment, viewGroup, false);
        return new ItemHolder(view);
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutToComment;
        TextView textName;
        TextView textTitle;
        TextView textTime;
        TextView textComment;
        ImageView image;

        public ItemHolder(View itemView) {
            super(itemView);
            layoutToComment = (LinearLayout) itemView.findViewById(R.id.layout_to_comment);
            textName = (TextView) itemView.findViewById(R.id.text_name);
            textTitle = (TextView) itemView.findViewById(R.id.text_article_title);
            textTime = (TextView) itemView.findViewById(R.id.text_time);
            textComment = (TextView) itemView.findViewById(R.id.text_comment);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }

}
