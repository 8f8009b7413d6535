/*
 * Generic RecyclerView adapter base that keeps the shown items in one list, mDatas, and pairs each
 * change to that list with the matching notify call so the view refreshes. Framework callbacks
 * forward to the subclass hooks createMyViewHolder and onBindVH. Subclasses read mDatas and
 * mOnItemClickListener directly while binding.
 */
package com.velretia.news.tuku.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Owned by the adapter: setDatas and addDatas copy the elements in rather than keeping a
     * reference to the caller's list.
     */
    protected List<T> mDatas = new ArrayList<>();
    public OnItemClickListener<T> mOnItemClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live list, so edits made outside the adapter only show after a notify call.
     */
    public List<T> getmDatas() {
        return mDatas;
    }

    /**
     * Expects t to be present; indexOf matches by equals, and the index it finds is both removed
     * and announced.
     */
    public void removeItem(T t) {
        int position = mDatas.indexOf(t);
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setDatas(List<T> list) {
        if (!mDatas.isEmpty()) {
            mDatas.clear();
        }
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(T t) {
        mDatas.add(t);
        int offset = mDatas.indexOf(t);
        notifyItemInserted(offset);

    }

    public void addDatas(List<T> list) {
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    public void removeAll() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        onBindVH(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createMyViewHolder(viewGroup, viewType);
    }

    protected abstract void onBindVH(RecyclerView.ViewHolder viewHolder, int position);

    protected abstract RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int viewType);

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * The shown subclasses pass null as the view, so position and data are what identify the
     * tapped item.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T data);
        void onItemLongClick(View view, int position, T data);
    }


}
