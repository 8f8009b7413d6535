/*
 * Shows keywords as single-line rows and reports the tapped row's Keyword to an optional
 * OnItemClickListener. If no listener is set, taps do nothing.
 */
package com.velretia.news.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velretia.model.ciku.entity.Keyword;
import com.velretia.news.R;

public class KeywordSelectAdapter extends BaseRecyclerAdapter<Keyword> {
    private OnItemClickListener onItemClickListener;

    public KeywordSelectAdapter(Context context) {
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
        final Keyword data = mDatas.get(position);
        String name = data.getKeyword();
        // A null or empty keyword skips setText, so the view keeps whatever text it already had.
        if (!TextUtils.isEmpty(name)) {
            ((ViewHolder) vh).text.setText(name);
        }
        // The listener is rebound on every bind so a recycled row reports the Keyword it currently
        // shows.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // taps.
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(data);
                }
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int itemType) {
        View view = mInflater.inflate(R.layout.item_keyword_select, viewGroup, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
        }
    }

    /**
     * Callback that receives the Keyword of the tapped row.
     */
    public interface OnItemClickListener {
        void onClick(Keyword keyword);
    }
}
