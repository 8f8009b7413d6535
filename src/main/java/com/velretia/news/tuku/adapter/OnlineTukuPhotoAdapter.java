/*
 * Shows online photos as plain thumbnails with no selection state, loading each one through
 * Picasso and passing taps to the base adapter's item listener. Each thumbnail is scaled to the
 * image view's width, or to a third of the screen width when the view has no width yet. The height
 * follows the source's aspect ratio.
 */
package com.velretia.news.tuku.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.velretia.news.CustomApplication;
import com.velretia.news.R;
import com.velretia.tukumodel.entity.TukuOnlinePhoto;

public class OnlineTukuPhotoAdapter extends BaseRecyclerAdapter<TukuOnlinePhoto> {


    public OnlineTukuPhotoAdapter(Context context) {
        super(context);

    }

    @Override
    protected void onBindVH(RecyclerView.ViewHolder viewHolder, final int position) {
        final TukuOnlinePhoto data = mDatas.get(position);
        if (viewHolder instanceof NormalHolder) {

            String imageUrl = data.getThumb_url();
            // An empty or null URL skips the Picasso request entirely.
            if (!TextUtils.isEmpty(imageUrl)) {
                // RGB_565 stores two bytes per pixel, half the memory of the default format.
                Picasso.with(mContext).load(imageUrl).config(Bitmap.Config.RGB_565).transform(new Transformation() {
                    @Override
                    public Bitmap transform(Bitmap source) {
                        // Example: with a screen width of 1080 and a view not yet laid out, the
                        // target is 360; a 400x600 source then has a ratio of 1.5 and becomes
                        // 360x540.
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
                        // The cast truncates, so a very wide source can give a height of 0; the
                        // source is then returned unscaled.
                        int targetHeight = (int) (targetWidth * aspectRatio);
                        if (targetHeight != 0 && targetWidth != 0) {
                            Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                            // Picasso expects the source to be recycled whenever a different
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

            // Position is the value captured when this row was bound; the view argument is null.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(null, position, data);
                    }
                }
            });
        }
    }

    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_tuku_online_photo2, viewGroup, false);
        RecyclerView.ViewHolder holder = new NormalHolder(view);
        return holder;
    }

    class NormalHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public NormalHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageview);

        }
    }
}
