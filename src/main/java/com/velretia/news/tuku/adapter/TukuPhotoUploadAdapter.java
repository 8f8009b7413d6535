/*
 * Lists photos being uploaded. Each row shows a thumbnail, a checkbox and a status text driven by
 * the item's upload state. The caller reports progress by position with startUpload, uploading,
 * and then uploadSuccess or uploadError. Each call updates the item's model and refreshes only
 * that row. Every row uses the same upload layout.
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
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.velretia.news.R;
import com.velretia.tukumodel.entity.TukuPhoto;

import java.io.File;

public class TukuPhotoUploadAdapter extends BaseRecyclerAdapter<TukuPhoto> {

    public TukuPhotoUploadAdapter(Context context) {
        super(context);
    }

    /**
     * Sets state 1 (uploading). An out-of-range position is caught and printed.
     */
    public void startUpload(int position) {
        try {
            mDatas.get(position).setUploadState(1);
            notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets state 2 and also marks the item checked, so a successful upload shows a ticked
     * checkbox.
     */
    public void uploadSuccess(int position) {
        try {
            mDatas.get(position).setUploadState(2);
            mDatas.get(position).setCheck(true);
            notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets state 3 (failed). The check flag is left as it was.
     */
    public void uploadError(int position) {
        try {
            mDatas.get(position).setUploadState(3);
            notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Position must be in range: this method has no catch, so an index error reaches the caller.
     */
    public void uploading(int position, String progress) {
        mDatas.get(position).setProgress(progress);
        notifyItemChanged(position);
    }

    @Override
    protected void onBindVH(RecyclerView.ViewHolder vh, int position) {
        TukuPhoto data = mDatas.get(position);

        if (vh instanceof NormalHolder) {
            // Set both ways because recycled holders may still show the previous item's check.
            if (data.isCheck()) {
                ((NormalHolder) vh).checkBox.setChecked(true);
            } else {
                ((NormalHolder) vh).checkBox.setChecked(false);
            }

            int uploadState = data.getUploadState();
            // Maps 0 to waiting, 1 to uploading, 2 to success and 3 to failure.
            switch (uploadState) {
                case 0:
                    ((NormalHolder) vh).textUploadState.setText("等待上传");
                    break;
                case 1:
                    ((NormalHolder) vh).textUploadState.setText("上传中" + data.getProgress());
                    break;
                case 2:
                    ((NormalHolder) vh).textUploadState.setText("上传成功");
                    break;
                case 3:
                    ((NormalHolder) vh).textUploadState.setText("上传失败");
                    break;
            }

            File file = data.getFile();

            if (file != null) {
                String path = file.getAbsolutePath();
                Log.i("http", "file path = " + path);
                Picasso.with(mContext)
                        .load(file)
                        .config(Bitmap.Config.RGB_565)
                        .transform(new Transformation() {
                            @Override
                            public Bitmap transform(Bitmap source) {
                                // Scales down to the view's width and keeps the aspect ratio. For
                                // example, 1200x900 in a 300-wide view becomes 300x225. Narrower
                                // sources, or a view with width 0, return the source unchanged.
                                int imageViewWidth = ((NormalHolder) vh).imageView.getWidth();
                                if (source.getWidth() != 0 && source.getWidth() >= imageViewWidth) {
                                    double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                                    int targetHeight = (int) (imageViewWidth * aspectRatio);
                                    if (targetHeight != 0 && imageViewWidth != 0) {
                                        Bitmap result = Bitmap.createScaledBitmap(source, imageViewWidth,
                                                targetHeight, false);
                                        // The source is recycled only when a new bitmap was made,
                                        // since createScaledBitmap can return the source itself.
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
        }
    }

    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int itemType) {
        // itemType is ignored: every row uses the upload layout.
        View normalView = mInflater.inflate(R.layout.item_tuku_photo_upload, viewGroup, false);
        RecyclerView.ViewHolder vh = new NormalHolder(normalView);
        return vh;
    }

    class NormalHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;
        private ImageView imageView;
        private TextView textUploadState;//上传状态

        public NormalHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageview);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            textUploadState = (TextView) itemView.findViewById(R.id.text_upload_state);
        }
    }
}
