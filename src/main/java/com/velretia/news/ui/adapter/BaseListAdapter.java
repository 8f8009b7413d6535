/*
 * Keeps a single list that setDatas replaces wholesale and then notifies about. Count, item and id
 * all come from that list, so subclasses only build the row views.
 */
package com.velretia.news.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list and spinner adapters: one backing list; subclasses build the rows.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * Created here and only ever cleared and refilled, never null, so getCount works before any
     * data arrives.
     */
    protected List<T> mDatas = new ArrayList<T>();
    protected LayoutInflater mInflater;

    public BaseListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setDatas(List<T> datas) {
        // The items are copied into this adapter's own list, so later changes to the caller's list
        // do not show here. A null argument fails in addAll.
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across setDatas.
        return position;
    }
}
