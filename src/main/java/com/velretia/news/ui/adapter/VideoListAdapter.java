/*
 * Shows YXVideo items in a list where only one row at a time shows its inline VideoPlayView.
 * Tapping a row's play button records that row's position in currentPosition, points the row's
 * player at the item's URL, opens it and rebinds the whole list. Binding then shows the player
 * only in the row that matches currentPosition, and shows the preview layout and stops the player
 * in every other row. The click handler also stores the tapped row view and passes the player to
 * setPlayView, which registers the adapter as the player's listener.
 */
package com.velretia.news.ui.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velretia.model.entity.YXVideo;
import com.velretia.news.R;
import com.velretia.news.customview.VideoPlayView;

public class VideoListAdapter extends BaseRecyclerAdapter<YXVideo> implements VideoPlayView.MediaPlayerImpl {

    private MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * Index of the row whose player is shown. It starts at 0, so the first row shows its player
     * before any tap.
     */
    private int currentPosition;

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Exceptions from MediaPlayer.stop, such as IllegalStateException when the player is in a
     * state that cannot stop, are caught and only printed.
     */
    public void stop() {
        try {
            mediaPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        try {
            mediaPlayer.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public VideoListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindVH(RecyclerView.ViewHolder vh, int position) {
        YXVideo video = mDatas.get(position);
        ((Item) vh).play_btn.setOnClickListener(new MyClick(position, ((Item) vh).play_view, ((Item) vh).show_layout, vh.itemView));
        // For example, after row 3 is tapped, currentPosition is 3. The rebind shows the player in
        // row 3, while rows 0–2 and 4 onward show their previews and have their players stopped.
        if (currentPosition == position) {
            ((Item) vh).play_view.setVisibility(View.VISIBLE);
            ((Item) vh).show_layout.setVisibility(View.GONE);
        } else {
            ((Item) vh).play_view.setVisibility(View.GONE);
            ((Item) vh).show_layout.setVisibility(View.VISIBLE);
            ((Item) vh).play_view.stop();
        }
    }

    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int itemType) {
        View view = mInflater.inflate(R.layout.item_yxvideo, viewGroup, false);
        RecyclerView.ViewHolder viewHolder = new Item(view);
        return viewHolder;
    }

    private boolean isPlaying;

    private View currentItemView;

    private VideoPlayView playView;

    /**
     * Reads the screen location of currentItemView, so that field must already be set; onClick
     * assigns it before calling this method.
     */
    public void setPlayView(VideoPlayView playView) {
        this.playView = playView;
        playView.setMediaPlayerListenr(this);
        Log.i("XX", "" + currentPosition);
        int[] curr = new int[2];
        currentItemView.getLocationOnScreen(curr);
        Log.i("TAG", "" + curr[1]);
    }


    /**
     * Holds the play button, preview layout and player looked up from item_yxvideo.
     */
    class Item extends RecyclerView.ViewHolder {

        private ImageView play_btn;

        private FrameLayout show_layout;

        private VideoPlayView play_view;


        public Item(View itemView) {
            super(itemView);
            play_btn = (ImageView) itemView.findViewById(R.id.play_btn);
            show_layout = (FrameLayout) itemView.findViewById(R.id.show_layout);
            play_view = (VideoPlayView) itemView.findViewById(R.id.video_play_view);
        }
    }

    @Override
    public void onExpend() {

    }

    @Override
    public void onShrik() {

    }

    @Override
    public void onError() {

    }

    /**
     * Captures one row's position and views at bind time, so a tap acts on the row that was bound.
     */
    class MyClick implements View.OnClickListener {

        private int position;

        private VideoPlayView playView;

        private View convertView;

        private FrameLayout show_layout;

        public MyClick(int position, VideoPlayView playView, FrameLayout show_layout, View convertView) {
            this.position = position;
            this.show_layout = show_layout;
            this.playView = playView;
            this.convertView = convertView;
        }

        @Override
        public void onClick(View v) {
            // currentPosition is updated before notifyDataSetChanged so that the rebind keeps this
            // row's player visible and stops the others. The URL is set before openVideo so the
            // player opens this item's video.
            isPlaying = true;
            currentPosition = position;
            show_layout.setVisibility(View.GONE);
            playView.setUrl(mDatas.get(position).getOrigUrl());
            currentItemView = convertView;
            setPlayView(playView);
            playView.openVideo();
            notifyDataSetChanged();
        }
    }


}
