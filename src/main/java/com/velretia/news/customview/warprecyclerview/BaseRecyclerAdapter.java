/*
 * Keeps the rows in mItemLists for subclasses to bind; getItemCount is simply that list's size.
 */
package com.velretia.news.customview.warprecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the adapters that a WrapRecyclerView wraps: holds the rows in mItemLists. The wrapper,
 * not this adapter, is told of changes.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    protected List<T> mItemLists = new ArrayList<T>();

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void setItemLists(List<T> itemLists) {
        // Appends rather than replaces, so call clear first to swap the whole list. Neither method
        // notifies, so the WrapAdapter has to be notified afterwards.
        mItemLists.addAll(itemLists);
    }

    public void clear() {
        mItemLists.clear();
    }

    @Override
    public int getItemCount() {
        return mItemLists.size();
    }
}
