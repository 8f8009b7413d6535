/*
 * Lists uploaded picture records. Each row shows a label for its topic or keyword, the source
 * folder name, the upload date and a thumbnail. Binding fills the text from the TukuItem and loads
 * the thumbnail through Picasso, scaled to the image view's width. Taps go to the base adapter's
 * item listener with the bound position and item.
 */
package com.velretia.news.tuku.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.velretia.news.R;
import com.velretia.tukumodel.entity.TukuItem;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TukuAdapter extends BaseRecyclerAdapter<TukuItem> {

    /**
     * Created once in the constructor and reused by every bind to format upload days as
     * year.month.day.
     */
    SimpleDateFormat simpleDateFormat;

    public TukuAdapter(Context context) {
        super(context);
        simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");

    }

    @Override
    protected void onBindVH(RecyclerView.ViewHolder viewHolder, final int position) {
        // create_time is treated as seconds and multiplied by 1000L into milliseconds for Date;
        // the long literal makes the product a long.
        final TukuItem data = mDatas.get(position);
        String type = data.getType();
        // Type "1" labels the name as a topic and "2" as a keyword; any other value leaves the
        // keyword text untouched.
        switch (type) {
            case "1":
                ((Holder) viewHolder).textKeyword.setText("主题：" + data.getC_name());
                break;
            case "2":
                ((Holder) viewHolder).textKeyword.setText("关键词：" + data.getC_name());
                break;
        }
        ((Holder) viewHolder).textFromFolder.setText("来源文件：" + data.getFolder_name_cn());
        ((Holder) viewHolder).textTime.setText("上传时间：" + simpleDateFormat.format(new Date(data.getCreate_time() * 1000L)));
        String pic = data.getThumb_url();
        if (!TextUtils.isEmpty(pic)) {
            Picasso.with(mContext).load(pic).config(Bitmap.Config.RGB_565).transform(new Transformation() {
                @Override
                public Bitmap transform(Bitmap source) {
                    // Unlike the photo adapters there is no screen-width fallback: a view not yet
                    // laid out reports width 0, targetHeight becomes 0, and the source is returned
                    // unscaled.
                    int targetWidth = ((Holder) viewHolder).image.getWidth();
                    if (source.getWidth() == 0) {
                        return source;
                    }
                    // Scale to the image view's width, keeping the aspect ratio
                    double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                    // Example: a 300 pixel wide view and an 800x600 source give a ratio of 0.75
                    // and a 300x225 bitmap.
                    int targetHeight = (int) (targetWidth * aspectRatio);
                    if (targetHeight != 0 && targetWidth != 0) {
                        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                        // Picasso expects the source to be recycled once a new bitmap replaces it.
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
            }).into(((Holder) viewHolder).image);
        }

        // Taps reach the listener with a null view and the position captured at bind time.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(null, position, data);
                }
            }
        });

    }

    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        // Every row uses the same layout, so viewType is ignored.
        view = mInflater.inflate(R.layout.item_tuku, viewGroup, false);
        holder = new Holder(view);
        return holder;
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView textKeyword;
        TextView textFromFolder;
        TextView textTime;
        ImageView image;

        public Holder(View itemView) {
            super(itemView);
            textKeyword = (TextView) itemView.findViewById(R.id.text_keyword);
            textFromFolder = (TextView) itemView.findViewById(R.id.text_from_folder);
            textTime = (TextView) itemView.findViewById(R.id.text_upload_time);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
