/*
 * Wraps a full-size VideoView: setUrl stores the path, openVideo hands it to the VideoView and
 * starts playback, and stop ends it. Clicks on the view toggle expended and call onExpend or
 * onShrik on the listener; playback errors call onError.
 */
package com.velretia.news.customview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays one video inside a list row. A tap on it asks its listener to go full screen or to come
 * back; a playback error is passed on too.
 */
public class VideoPlayView extends FrameLayout {

    public interface MediaPlayerImpl {
        void onError();

        void onExpend();

        void onShrik();
    }

    private VideoView videoView;
    private String url;
    private MediaPlayerImpl listener;
    private boolean expended;

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.onError();
                }
                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog.
                return true;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles even when no listener is set, so after a listener is attached the next
                // click reports whichever state comes next from that hidden toggle.
                expended = !expended;
                if (listener == null) {
                    return;
                }
                if (expended) {
                    listener.onExpend();
                } else {
                    listener.onShrik();
                }
            }
        });
    }

    public void setMediaPlayerListenr(MediaPlayerImpl listener) {
        this.listener = listener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Plays whatever setUrl stored last, so setUrl has to be called first.
     */
    public void openVideo() {
        videoView.setVideoPath(url);
        videoView.start();
    }

    public void stop() {
        videoView.stopPlayback();
    }
}
