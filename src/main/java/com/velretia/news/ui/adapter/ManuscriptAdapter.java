/*
 * Lists articles by their keyword text and switches between two modes. In normal mode a tap passes
 * the article id to an OnItemClickListener; in edit mode a tap toggles the row's selection.
 * Selection is kept in two places that must agree: each Article's selected flag, which restores
 * the row state on rebind, and deleteArticles, the chosen ids returned by getDeleteArticles.
 * showEdit and hideEdit both clear the id list and redraw all rows, and hideEdit also clears every
 * flag. deleteArticle drops one article by id from both the data and the id list.
 */
package com.velretia.news.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velretia.model.ciku.entity.Article;
import com.velretia.news.R;

import java.util.ArrayList;
import java.util.List;

public class ManuscriptAdapter extends BaseRecyclerAdapter<Article> {
    private boolean showEdit = false;
    /**
     * Selected ids in the order they were tapped. The getter returns this same list.
     */
    private List<String> deleteArticles = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public ManuscriptAdapter(Context context) {
        super(context);
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public boolean isShowEdit() {
        return showEdit;
    }

    public List<String> getDeleteArticles() {
        return deleteArticles;
    }

    public void showEdit() {
        showEdit = true;
        deleteArticles.clear();
        notifyDataSetChanged();
    }

    public void hideEdit() {
        showEdit = false;
        // Flags are reset so that entering edit mode again starts with no row shown as selected.
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).setSelected(false);
        }
        deleteArticles.clear();
        notifyDataSetChanged();
    }

    /**
     * Searches linearly for the first article with a matching id; an unknown id changes nothing.
     * The break ends the for-each right after removeItem, so iteration does not go on over a list
     * that may have changed.
     */
    public void deleteArticle(String articleid) {
        for (Article article : mDatas) {
            if (article.getId().equals(articleid)) {
                removeItem(article);
                deleteArticles.remove(articleid);
                break;
            }
        }

    }

    /**
     * vh is final because the click listener reads its current selected state.
     */
    @Override
    protected void onBindVH(final RecyclerView.ViewHolder vh, int position) {
        final Article data = mDatas.get(position);

        if (vh instanceof Holder) {
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showEdit) {
                        // Toggles on the view's state: a first tap adds the id and sets both
                        // flags, and a second tap removes the id and clears them.
                        if (vh.itemView.isSelected()) {
                            deleteArticles.remove(data.getId());
                            data.setSelected(false);
                            vh.itemView.setSelected(false);

                        } else {
                            deleteArticles.add(data.getId());
                            data.setSelected(true);
                            vh.itemView.setSelected(true);
                        }
                        Log.i("article", "selected = " + deleteArticles.toString());
                    } else {
                        if (onItemClickListener != null) {
                            onItemClickListener.onClick(data.getId());
                        }
                    }
                }
            });
            String title = data.getKeyword();
            ((Holder) vh).textTitle.setText(title);
            // Recycled views carry the previous row's state, so it is set from the article's flag
            // on every bind.
            if (data.isSelected()) {
                ((Holder) vh).itemView.setSelected(true);
            } else {
                ((Holder) vh).itemView.setSelected(false);
            }
            // The selector image is shown only in edit mode; the redraws in showEdit and hideEdit
            // update it on every visible row.
            if (showEdit) {
                ((Holder) vh).image.setVisibility(View.VISIBLE);
            } else {
                ((Holder) vh).image.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int itemType) {
        View view = mInflater.inflate(R.layout.item_manuscript, viewGroup, false);
        return new Holder(view);
    }

    static class Holder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView textTitle;

        public Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image_selector);
            textTitle = (TextView) itemView.findViewById(R.id.text);
        }
    }

    public interface OnItemClickListener {
        void onClick(String articleId);
    }
}
