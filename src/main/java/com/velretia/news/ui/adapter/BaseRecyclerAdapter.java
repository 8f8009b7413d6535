/*
 * Base for the app's RecyclerView adapters. It owns the backing list and the inflater, and routes
 * onBindViewHolder and onCreateViewHolder to the abstract onBindVH and createMyViewHolder. Its
 * list edits each fire a notify call. Subclasses read mDatas directly by position.
 */
package com.velretia.news.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> mDatas = new ArrayList<T>();
    protected Context mContext;
    protected LayoutInflater mInflater;
    public OnItemClickListener<T> mOnItemClickListener;


    public BaseRecyclerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live list itself; edits made through it are not announced to the RecyclerView.
     */
    public List<T> getmDatas() {
        return mDatas;
    }

    public void removeItem(T data) {
        // indexOf matches by equals, so the first equal element is the one removed.
        int position = mDatas.indexOf(data);
        mDatas.remove(position);
        notifyItemRemoved(position);

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setDatas(List<T> datas) {
        // Clears and refills the same list object, so references obtained from getmDatas stay
        // attached; a null argument makes addAll throw NullPointerException.
        if (!mDatas.isEmpty()) {
            mDatas.clear();

        }
        mDatas.addAll(datas);
        notifyDataSetChanged();


    }

    public void addData(T data) {
        mDatas.add(data);
        int position = mDatas.indexOf(data);
        notifyItemInserted(position);
    }

    /**
     * Appends and redraws everything instead of notifying only the inserted range.
     */
    public void addDatas(List<T> datas) {

        mDatas.addAll(datas);
        notifyDataSetChanged();

    }

    public void removeAll() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        onBindVH(vh, position);
    }

    protected abstract void onBindVH(RecyclerView.ViewHolder vh, int position);


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {


        return createMyViewHolder(viewGroup, i);
    }

    protected abstract RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int i);

    public void setOnItemClickListener(OnItemClickListener<T> listener) {

        this.mOnItemClickListener = listener;

    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T data);

        void onItemLongClick(View view, int position, T data);
    }
}
