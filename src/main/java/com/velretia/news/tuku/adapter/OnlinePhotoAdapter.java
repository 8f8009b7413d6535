/*
 * Shows online photos as thumbnails with checkboxes and lets the user mark several at once.
 * Tapping a row flips the photo's own check flag, adds it to or removes it from checkList, then
 * rebinds every row so the checkboxes follow the flags. delete removes all marked photos from
 * mDatas in one step. Thumbnails load through Picasso and are scaled to the image view's width, or
 * to a third of the screen width before layout, keeping the aspect ratio.
 */
package com.velretia.news.tuku.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.velretia.news.CustomApplication;
import com.velretia.news.R;
import com.velretia.tukumodel.entity.TukuOnlinePhoto;

import java.util.ArrayList;
import java.util.List;

public class OnlinePhotoAdapter extends BaseRecyclerAdapter<TukuOnlinePhoto> {
    /**
     * Photos currently marked; the click handler keeps it in step with each photo's isCheck flag,
     * and delete empties it.
     */
    private List<TukuOnlinePhoto> checkList = new ArrayList<>();

    public List<TukuOnlinePhoto> getCheckList() {
        return checkList;
    }

    public OnlinePhotoAdapter(Context context) {
        super(context);

    }

    /**
     * removeAll matches by equals; when nothing is marked the method does nothing and issues no
     * refresh.
     */
    public void delete() {
        if (checkList != null && !checkList.isEmpty()) {
            mDatas.removeAll(checkList);
            checkList.clear();

            notifyDataSetChanged();
        }
    }

    @Override
    protected void onBindVH(RecyclerView.ViewHolder viewHolder, int position) {
        final TukuOnlinePhoto data = mDatas.get(position);
        if (viewHolder instanceof NormalHolder) {
            // The checkbox is set in both branches because holders are recycled, so a reused
            // checkbox must not keep the previous photo's state.
            if (data.isCheck()) {
                ((NormalHolder) viewHolder).checkBox.setChecked(true);
            } else {
                ((NormalHolder) viewHolder).checkBox.setChecked(false);
            }
            String imageUrl = data.getThumb_url();
            if (!TextUtils.isEmpty(imageUrl)) {
                // RGB_565 stores two bytes per pixel instead of four, halving thumbnail memory.
                Picasso.with(mContext).load(imageUrl).config(Bitmap.Config.RGB_565).transform(new Transformation() {
                    @Override
                    public Bitmap transform(Bitmap source) {
                        // The width is read when the transform runs, not at bind time, so a
                        // laid-out view gives its real width; for example, a 600x400 source with a
                        // 360 pixel view gives a ratio of 0.667 and a 360x240 result.
                        int targetWidth = ((NormalHolder) viewHolder).imageView.getWidth();
                        if (source.getWidth() == 0) {
                            return source;
                        }

                        // Fall back to a third of the screen width before layout
                        if (targetWidth <= 0) {
                            targetWidth = CustomApplication.sWidth / 3;
                        }
                        Log.i("http", "target width = " + targetWidth);
                        // Scale to the target width, keeping the aspect ratio
                        double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                        int targetHeight = (int) (targetWidth * aspectRatio);
                        if (targetHeight != 0 && targetWidth != 0) {
                            Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                            // Picasso requires the source to be recycled whenever a different
                            // bitmap is returned.
                            if (result != source) {
                                // Same bitmap is returned if sizes are the same
                                source.recycle();
                            }
                            return result;
                        } else {
                            return source;
                        }
                    }

                    @Override
                    public String key() {
                        return "s";
                    }
                }).into(((NormalHolder) viewHolder).imageView);
            }

            // The base item listener is not called here; taps only toggle the selection.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.isCheck()) {
                        data.setCheck(false);
                        checkList.remove(data);
                        // A full refresh redraws the checkbox from the flag that was just changed.
                        notifyDataSetChanged();
                        Log.i("http", checkList.toString());
                    } else {
                        data.setCheck(true);
                        checkList.add(data);
                        notifyDataSetChanged();
                        Log.i("http", checkList.toString());
                    }
                }
            });
        }
    }

    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_tuku_online_photo, viewGroup, false);
        RecyclerView.ViewHolder holder = new NormalHolder(view);
        return holder;
    }

    class NormalHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private CheckBox checkBox;

        public NormalHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageview);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }
}
