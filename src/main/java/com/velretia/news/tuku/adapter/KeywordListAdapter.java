/*
 * Lists keywords as single text rows, binding each Keyword's name and passing row taps to the item
 * click listener held by the base adapter.
 */
package com.velretia.news.tuku.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velretia.news.R;
import com.velretia.tukumodel.entity.Keyword;

public class KeywordListAdapter extends BaseRecyclerAdapter<Keyword> {


    public KeywordListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindVH(RecyclerView.ViewHolder viewHolder, final int position) {
        final Keyword data = mDatas.get(position);
        String name = data.getName();

        ((Holder) viewHolder).text.setText(name);
        // The listener is looked up at tap time, so one set after binding still gets clicks; the
        // view argument is null and position is the value captured when the row was bound.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(null, position, data);
                }
            }
        });

    }

    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_tuku_keyword_select, viewGroup, false);
        RecyclerView.ViewHolder holder = new Holder(view);
        return holder;
    }

    /**
     * Finds the text view once at creation so each bind can skip the lookup.
     */
    class Holder extends RecyclerView.ViewHolder {
        private TextView text;

        public Holder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
        }
    }

}
