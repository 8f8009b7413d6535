/*
 * Puts the headers before the wrapped adapter's rows by shifting positions: header i gets view
 * type Integer.MIN_VALUE + i, and every other position is passed on with the header count taken
 * off.
 */
package com.velretia.news.customview.warprecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows the header views, then the rows of the wrapped adapter.
 */
public class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    private List<View> headers;
    private RecyclerView.Adapter adapter;

    public WrapAdapter(List<View> headers, RecyclerView.Adapter adapter) {
        this.headers = headers;
        this.adapter = adapter;
    }

    @Override
    public int getItemCount() {
        return headers.size() + adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // Header types start at Integer.MIN_VALUE so they stay clear of the small non-negative
            // view types adapters usually return.
            return TYPE_HEADER + position;
        }
        return adapter.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
            // ViewHolder is abstract, hence the empty subclass; each header View is used as it is,
            // with no inflation.
            return new RecyclerView.ViewHolder(headers.get(viewType - TYPE_HEADER)) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers need no binding. With 2 headers, position 3 binds row 1 of the wrapped adapter.
        if (position >= headers.size()) {
            adapter.onBindViewHolder(holder, position - headers.size());
        }
    }
}
