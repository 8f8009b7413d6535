/*
 * Shows a list of Article keywords and reports the id of a tapped row to its own
 * OnItemClickListener, which is set through a setter separate from the base class's generic
 * listener.
 */
package com.velretia.news.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velretia.model.ciku.entity.Article;
import com.velretia.news.R;

public class ArticleListCikuAdapter extends BaseRecyclerAdapter<Article> {

    /**
     * Its type is the nested single-method interface below, which hides the base class's
     * OnItemClickListener<T> inside this class.
     */
    private OnItemClickListener onItemClickListener;


    public ArticleListCikuAdapter(Context context) {
        super(context);
    }


    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onBindVH(RecyclerView.ViewHolder vh, int position) {
        final Article data = mDatas.get(position);

        String name = data.getKeyword();
        // An empty or null keyword leaves the text view as it was.
        if (!TextUtils.isEmpty(name)) {
            ((ViewHolder) vh).text.setText(name);

        }
        // The listener is read at click time, so one set after binding still receives taps; with
        // none set, taps do nothing.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onItemClickListener != null) {
                    onItemClickListener.onClick(data.getId());
                }

            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_article_list_ciku, viewGroup, false);
        return new ViewHolder(view);
    }


    public interface OnItemClickListener {
        void onClick(String id);
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
        }
    }


}
