/*
 * Holds the views of one item_video row and fills them from a YXVideo. setController must be
 * called before bindData, because bindData uses mController for the title, the thumbnail target
 * and attaching to the player. The adapter calls setController when creating the holder, and calls
 * bindData on each bind.
 */
package com.velretia.news.ui.adapter.video;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velretia.model.entity.YXVideo;
import com.velretia.news.R;
import com.velretia.video.NiceVideoPlayer;
import com.velretia.video.TxVideoPlayerController;

public class VideoViewHolder extends RecyclerView.ViewHolder {

    /**
     * The adapter assigns this controller through setController; the layout does not supply it.
     */
    TxVideoPlayerController mController;
    FrameLayout frameLayoutVideo;
    NiceVideoPlayer mVideoPlayer;
    View viewDetail;
    TextView textType;
    EditText editDanmu;
    TextView textSend;

    public VideoViewHolder(View itemView) {
        super(itemView);
        frameLayoutVideo = (FrameLayout) itemView.findViewById(R.id.framelayout_video);
        mVideoPlayer = (NiceVideoPlayer) itemView.findViewById(R.id.nice_video_player);
        viewDetail = itemView.findViewById(R.id.view_video_detail);
        textType = (TextView) itemView.findViewById(R.id.text_type);
        editDanmu = (EditText) itemView.findViewById(R.id.edit_danmu);
        textSend = (TextView) itemView.findViewById(R.id.text_send);
    }

    public void setController(TxVideoPlayerController controller){
        this.mController = controller;
    }

    /**
     * Sets the title and type, and loads the snapshot URL into the controller's image view with
     * Picasso. It then attaches the controller to the player and sets up the player with the
     * original URL and null as the second argument.
     */
    public void bindData(YXVideo video){
        mController.setTitle(video.getVideoName());
        textType.setText(video.getTypeName());
        Picasso.with(itemView.getContext()).load(video.getSnapshotUrl()).into(mController.imageView());
        mVideoPlayer.setController(mController);
        mVideoPlayer.setUp(video.getOrigUrl(),null);

    }

}
