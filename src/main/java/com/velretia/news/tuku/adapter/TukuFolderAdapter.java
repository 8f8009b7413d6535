/*
 * Lists folders followed by a final "add folder" entry, using item type 1 for folders and 2 for
 * that entry. The one-argument constructor and setDatasBeforeEnd place the add entry, and
 * addItemBeforeEnd inserts new folders just ahead of it so it stays last. Tapping a folder
 * notifies the item listener and, unless the adapter is online, marks that folder by showing its
 * checkbox. Tapping the add entry calls onAddFolderClickListener.
 */
package com.velretia.news.tuku.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velretia.news.R;
import com.velretia.tukumodel.entity.TukuFolder;

import java.util.List;

public class TukuFolderAdapter extends BaseRecyclerAdapter<TukuFolder> {

    private OnAddFolderClickListener onAddFolderClickListener;

    private int checkPosition = -1;

    /**
     * When true, taps do not move the marked folder, and the two-argument constructor starts
     * without an add entry.
     */
    private boolean isOnline = false;

    public TukuFolderAdapter(Context context) {
        super(context);
        setAddItem();
        notifyDataSetChanged();
    }

    /**
     * Starts with an empty list, unlike the one-argument constructor.
     */
    public TukuFolderAdapter(Context context, boolean isOnline) {
        super(context);
        this.isOnline = isOnline;
    }

    // Appends the "add folder" entry (item type 2)
    private void setAddItem() {
        // Its other fields are left unset; only the item type is needed to pick the add layout.
        TukuFolder addFolder = new TukuFolder();
        addFolder.setItemType(2);
        mDatas.add(addFolder);
    }

    @Override
    protected void onBindVH(RecyclerView.ViewHolder viewHolder, final int position) {
        final TukuFolder data = mDatas.get(position);

        if (viewHolder instanceof NormalHolder) {
            ((NormalHolder) viewHolder).textName.setText(data.getFolder_name_cn());
            // The checkbox marks the selected folder by its visibility, not by its checked state.
            if (checkPosition >= 0 && checkPosition == position) {
                ((NormalHolder) viewHolder).checkBox.setVisibility(View.VISIBLE);
            } else {
                ((NormalHolder) viewHolder).checkBox.setVisibility(View.GONE);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(null, position, data);
                        // The listener is notified before the selection moves, and a full rebind
                        // hides the checkbox on the previously marked row.
                        if (!isOnline) {
                            checkPosition = position;
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        } else {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAddFolderClickListener != null) {
                        onAddFolderClickListener.onClick();
                    }
                }
            });
        }
    }

    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // Types other than 1 and 2 leave holder null, so each entry's item type must be one of
        // them.
        switch (viewType) {
            case 1:
                view = mInflater.inflate(R.layout.item_tuku_folder, viewGroup, false);
                holder = new NormalHolder(view);
                break;
            case 2:
                View addView = mInflater.inflate(R.layout.item_tuku_folder_add, viewGroup, false);
                holder = new AddHolder(addView);
        }
        return holder;
    }

    public OnAddFolderClickListener getOnAddFolderClickListener() {
        return onAddFolderClickListener;
    }

    public void setOnAddFolderClickListener(OnAddFolderClickListener onAddFolderClickListener) {
        this.onAddFolderClickListener = onAddFolderClickListener;
    }

    public void addItemBeforeEnd(TukuFolder tukuFolder) {
        // Needs a non-empty list, normally ending with the add entry; for example, [A, B, add]
        // becomes [A, B, X, add] and index 2 is announced.
        mDatas.add(mDatas.size() - 1, tukuFolder);
        int index = mDatas.indexOf(tukuFolder);
        notifyItemInserted(index);
    }

    public void setDatasBeforeEnd(List<TukuFolder> folders) {
        // Rebuilds from scratch: the add entry goes in first, then the folders are inserted at
        // index 0 ahead of it, so it ends up last even for an adapter built as online.
        mDatas.clear();
        setAddItem();
        mDatas.addAll(0, folders);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Ties the view type to each folder's own item type, which createMyViewHolder maps to a
        // layout.
        return mDatas.get(position).getItemType();
    }

    public interface OnAddFolderClickListener {
        void onClick();
    }

    class NormalHolder extends RecyclerView.ViewHolder {
        private TextView textName;
        private CheckBox checkBox;

        public NormalHolder(View itemView) {
            super(itemView);
            textName = (TextView) itemView.findViewById(R.id.text_folder_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }

    class AddHolder extends RecyclerView.ViewHolder {

        public AddHolder(View itemView) {
            super(itemView);
        }
    }
}
