/*
 * Lists folders by name and, in edit mode, shows a checkbox on each row with at most one checked
 * at a time. A tap sets checkPosition to the tapped position while editing, or clears it to -1
 * otherwise. It then notifies the item listener and rebinds every row, so only the row at
 * checkPosition appears checked. The edit flag is flipped by edit() or set by setEdit.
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

public class TukuFolder2Adapter extends BaseRecyclerAdapter<TukuFolder> {

    /**
     * -1 means no folder is selected.
     */
    private int checkPosition = -1;

    public int getCheckPosition() {
        return checkPosition;
    }

    public void setCheckPosition(int checkPosition) {
        this.checkPosition = checkPosition;
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Only changes the flag; rows show or hide their checkboxes at the next rebind, such as after
     * notifyDataSetChanged.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    private boolean isEdit = false;
    /**
     * Toggles edit mode and returns the new state; like setEdit, it issues no refresh.
     */
    public boolean edit() {
        isEdit = !isEdit;

        return isEdit;
    }

    public TukuFolder2Adapter(Context context) {
        super(context);
    }


    @Override
    protected void onBindVH(RecyclerView.ViewHolder viewHolder, final int position) {
        final TukuFolder data = mDatas.get(position);

        if (viewHolder instanceof NormalHolder) {
            ((NormalHolder) viewHolder).textName.setText(data.getFolder_name_cn());
            if (isEdit) {
                ((NormalHolder) viewHolder).checkBox.setVisibility(View.VISIBLE);
                // The >= 0 test means the initial -1 never matches a row.
                if (checkPosition >= 0 && checkPosition == position) {
                    ((NormalHolder) viewHolder).checkBox.setChecked( true);
                } else {
                    ((NormalHolder) viewHolder).checkBox.setChecked(false);
                }
            } else {
                ((NormalHolder) viewHolder).checkBox.setVisibility(View.GONE);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no item listener set, taps change no selection either.
                    if (mOnItemClickListener != null) {
                        if (isEdit ){
                            checkPosition = position;
                        }else {
                            checkPosition = -1;
                        }
                        mOnItemClickListener.onItemClick(null, position, data);

                        // A full rebind clears the previously checked row along with checking the
                        // new one.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_tuku_folder2, viewGroup, false);
        RecyclerView.ViewHolder holder = new NormalHolder(view);
        return holder;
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
