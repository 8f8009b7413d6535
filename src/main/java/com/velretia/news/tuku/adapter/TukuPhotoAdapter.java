/*
 * Shows local photos in a list whose photo tiles load from file and whose trailing "add" tile has
 * layout type 2. An edit mode lets the user select photos. In edit mode a tap on a photo flips its
 * check flag and adds it to or removes it from checkList. Outside edit mode the tap goes to the
 * item click listener. delete() removes the checked items, and addDataBeforeEnd inserts new photos
 * before the last row so the add tile stays at the end.
 */
package com.velretia.news.tuku.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.velretia.news.R;
import com.velretia.tukumodel.entity.TukuPhoto;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TukuPhotoAdapter extends BaseRecyclerAdapter<TukuPhoto> {

    /**
     * Controls two things at bind time: whether the checkbox is visible, and whether a tap selects
     * the photo or opens it.
     */
    private boolean isEdit = false;
    private OnAddPhotoClickListener onAddPhotoClickListener;
    /**
     * Checked items in the order they were tapped. The click handler and clearCheckList keep it in
     * step with each item's check flag. getCheckList returns this same list, not a copy.
     */
    private List<TukuPhoto> checkList = new ArrayList<>();

    public interface OnAddPhotoClickListener {
        void add();
    }

    public void setOnAddPhotoClickListener(OnAddPhotoClickListener onAddPhotoClickListener) {
        this.onAddPhotoClickListener = onAddPhotoClickListener;
    }

    public TukuPhotoAdapter(Context c) {
        super(c);
    }

    /**
     * Flips the mode and rebinds every row so each checkbox shows or hides, then returns the new
     * mode.
     */
    public boolean edit() {
        isEdit = !isEdit;
        notifyDataSetChanged();
        return isEdit;
    }

    /**
     * 获取要上传的数据，不包括加号按钮的数据
     */
    public ArrayList<TukuPhoto> getUploadItems() {
        // Skips items with layout type 2 (the add tile), so only real photos are returned.
        ArrayList<TukuPhoto> list = new ArrayList<>();
        for (TukuPhoto item : mDatas) {
            if (item.getLayoutType() != 2) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Unlike edit(), this does not notify the adapter, so the new mode shows only once rows are
     * bound again.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public List<TukuPhoto> getCheckList() {
        return checkList;
    }

    /**
     * With more than one item, the photo goes in just before the last row. For example, with 3
     * items it is inserted at index 2 and the old last item moves to index 3. With 0 or 1 items it
     * is appended.
     */
    public void addDataBeforeEnd(TukuPhoto tukuPhoto) {
        if (mDatas.size() > 1) {
            mDatas.add(mDatas.size() - 1, tukuPhoto);
        } else {
            mDatas.add(tukuPhoto);
        }
        // The position is looked up after the insert because it depends on which branch ran.
        int index = mDatas.indexOf(tukuPhoto);
        notifyItemInserted(index);
    }

    /**
     * Does nothing when nothing is checked. Otherwise it clears each item's flag before emptying
     * the list so rebound rows show unchecked.
     */
    public void clearCheckList(){
        if (checkList != null && !checkList.isEmpty()){
            for (TukuPhoto item : checkList) {
                item.setCheck(false);
            }
            checkList.clear();
            notifyDataSetChanged();
        }
    }

    public void delete() {
        if (checkList != null && !checkList.isEmpty()) {
            // removeAll matches by equals, so every list entry equal to a checked item is removed.
            mDatas.removeAll(checkList);
            checkList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * An out-of-range position is caught and printed, and the list is left unchanged.
     */
    public void delete(int position) {
        try {
            mDatas.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Layout type 0 is mapped to 1 so plain items use the photo layout. For example, type 0
        // gives 1 and type 2 stays 2.
        int type = mDatas.get(position).getLayoutType();
        return type == 0 ? 1 : mDatas.get(position).getLayoutType();
    }

    @Override
    protected void onBindVH(RecyclerView.ViewHolder vh, final int position) {

        final TukuPhoto data = mDatas.get(position);
        if (vh instanceof NormalHolder) {
            if (isEdit) {
                ((NormalHolder) vh).checkBox.setVisibility(View.VISIBLE);
            } else {
                ((NormalHolder) vh).checkBox.setVisibility(View.GONE);
            }

            // Both states are set explicitly because holders are recycled and may still show a
            // previous item's check.
            if (data.isCheck()) {
                ((NormalHolder) vh).checkBox.setChecked(true);
            } else {
                ((NormalHolder) vh).checkBox.setChecked(false);
            }

            File file = data.getFile();
            if (file != null) {
                file.getAbsolutePath();
                // RGB_565 decodes at 2 bytes per pixel instead of 4, halving bitmap memory.
                Picasso.with(mContext)
                        .load(file)
                        .config(Bitmap.Config.RGB_565)
                        .transform(new Transformation() {
                            @Override
                            public Bitmap transform(Bitmap source) {
                                // Reads the image view's width when the image is decoded and
                                // scales down to that width, keeping the aspect ratio. For
                                // example, a 2000x1500 source in a 500-wide view gives ratio 0.75,
                                // target height 375 and a 500x375 bitmap. Sources narrower than
                                // the view are returned unscaled.
                                int imageViewWidth = ((NormalHolder) vh).imageView.getWidth();
                                if (source.getWidth() != 0 && source.getWidth() >= imageViewWidth) {
                                    double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                                    int targetHeight = (int) (imageViewWidth * aspectRatio);
                                    // If the view is not laid out yet its width is 0, which makes
                                    // the target height 0 too, so the source is returned as is.
                                    if (targetHeight != 0 && imageViewWidth != 0) {
                                        Bitmap result = Bitmap.createScaledBitmap(source, imageViewWidth,
                                                targetHeight, false);
                                        // A transformation that returns a new bitmap must recycle
                                        // the source. createScaledBitmap can return the same
                                        // instance, which must not be recycled.
                                        if (result != source) {
                                            source.recycle();
                                        }
                                        return result;
                                    } else {
                                        return source;
                                    }
                                } else {
                                    return source;
                                }
                            }

                            @Override
                            public String key() {
                                return "s";
                            }
                        })
                        .into(((NormalHolder) vh).imageView);
            }

            // The listener captures the item and position from this bind, so a later rebind is
            // needed to refresh them.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEdit) {
                        if (data.isCheck()) {
                            data.setCheck(false);
                            checkList.remove(data);
                            // Rebinding all rows makes the checkbox reflect the new flag.
                            notifyDataSetChanged();
                            Log.i("http", checkList.toString());
                        } else {
                            data.setCheck(true);
                            checkList.add(data);
                            notifyDataSetChanged();
                            Log.i("http", checkList.toString());
                        }
                    } else {
                        if (mOnItemClickListener != null) {
                            // The view argument is passed as null. Only the position and item are
                            // supplied.
                            mOnItemClickListener.onItemClick(null, position, data);
                        }
                    }
                }
            });
        } else if (vh instanceof AddHolder) {

            // The add tile takes its height from the item when it is positive, and keeps the
            // layout's height otherwise.
            if (data.getHeight() > 0) {
                ViewGroup.LayoutParams params = vh.itemView.getLayoutParams();
                params.height = data.getHeight();
                ((AddHolder) vh).itemView.setLayoutParams(params);
            }

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAddPhotoClickListener != null) {
                        onAddPhotoClickListener.add();
                    }
                }
            });
        }
    }


    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int itemType) {
        RecyclerView.ViewHolder vh = null;

        // Type 1 inflates a photo tile and type 2 an add tile, matching getItemViewType.
        switch (itemType) {
            case 1:
                View normalView = mInflater.inflate(R.layout.item_tuku_photo, viewGroup, false);
                vh = new NormalHolder(normalView);
                break;
            case 2:
                View addView = mInflater.inflate(R.layout.item_tuku_photo_add, viewGroup, false);
                vh = new AddHolder(addView);
                break;
        }

        return vh;
    }

    class NormalHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;
        private ImageView imageView;

        public NormalHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageview);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }

    class AddHolder extends RecyclerView.ViewHolder {

        public AddHolder(View itemView) {
            super(itemView);
        }
    }
}
