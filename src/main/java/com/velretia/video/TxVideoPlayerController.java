/*
 * Draws the controls over a NiceVideoPlayer and turns taps into player calls. The player pushes
 * state changes into onPlayStateChanged, which shows or hides the cover and start button, sets the
 * play/pause label, and starts or stops a once-a-second progress loop. That loop reads position
 * and duration back from the player. The player must be set through setNiceVideoPlayer before any
 * state change or tap, since most handlers call it.
 */
package com.velretia.video;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Controls over a NiceVideoPlayer: cover image, title, start and play/pause, progress, full screen,
 * and a box that sends danmaku.
 */
public class TxVideoPlayerController extends FrameLayout
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Told when the player enters or leaves full screen.
     */
    public interface OnPlayerStateChangeListener {
        void fullScreen();

        void normal();
    }

    /**
     * Receives trimmed, non-empty text from the danmaku box.
     */
    public interface OnSendDanmuListener {
        void send(String content);
    }

    /**
     * Delay in milliseconds between progress refreshes.
     */
    private static final long PROGRESS_INTERVAL = 1000;

    private NiceVideoPlayer mNiceVideoPlayer;
    private ImageView mImage;
    private TextView mTitle;
    private TextView mCenterStart;
    private TextView mRestartPause;
    private TextView mPosition;
    private TextView mDuration;
    private SeekBar mSeek;
    private TextView mFullScreen;
    private EditText mEditDanmu;
    private TextView mSendDanmu;

    private OnPlayerStateChangeListener mOnPlayerStateChangeListener;
    private OnSendDanmuListener mOnSendDanmuListener;

    /**
     * Bound to the looper of the creating thread, so the progress loop runs on that same thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Reposts itself every second until a state change or reset removes it.
     */
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public TxVideoPlayerController(Context context) {
        super(context);
        // Inflated into this view itself; every id looked up below has to exist in that layout.
        LayoutInflater.from(context).inflate(R.layout.tx_video_player_controller, this, true);
        mImage = (ImageView) findViewById(R.id.tx_video_image);
        mTitle = (TextView) findViewById(R.id.tx_video_title);
        mCenterStart = (TextView) findViewById(R.id.tx_video_center_start);
        mRestartPause = (TextView) findViewById(R.id.tx_video_restart_pause);
        mPosition = (TextView) findViewById(R.id.tx_video_position);
        mDuration = (TextView) findViewById(R.id.tx_video_duration);
        mSeek = (SeekBar) findViewById(R.id.tx_video_seek);
        mFullScreen = (TextView) findViewById(R.id.tx_video_full_screen);
        mEditDanmu = (EditText) findViewById(R.id.tx_video_edit_danmu);
        mSendDanmu = (TextView) findViewById(R.id.tx_video_send_danmu);
        mCenterStart.setOnClickListener(this);
        mRestartPause.setOnClickListener(this);
        mFullScreen.setOnClickListener(this);
        mSendDanmu.setOnClickListener(this);
        mSeek.setOnSeekBarChangeListener(this);
    }

    /**
     * Called by NiceVideoPlayer.setController before reset, so updateProgress has a player to
     * read.
     */
    void setNiceVideoPlayer(NiceVideoPlayer niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public ImageView imageView() {
        return mImage;
    }

    public EditText getEditDanmu() {
        return mEditDanmu;
    }

    public void setOnPlayerStateChangeListener(OnPlayerStateChangeListener listener) {
        mOnPlayerStateChangeListener = listener;
    }

    public void setOnSendDanmuListener(OnSendDanmuListener listener) {
        mOnSendDanmuListener = listener;
    }

    /**
     * There is no IDLE case; a return to IDLE comes through reset instead.
     */
    void onPlayStateChanged(int state) {
        switch (state) {
            case NiceVideoPlayer.STATE_PREPARING:
                mImage.setVisibility(View.GONE);
                mCenterStart.setVisibility(View.GONE);
                break;
            case NiceVideoPlayer.STATE_PLAYING:
                mImage.setVisibility(View.GONE);
                mRestartPause.setText(R.string.tx_video_pause);
                // Any pending run is removed before posting, so reaching PLAYING twice cannot
                // start two loops.
                mHandler.removeCallbacks(mProgressRunnable);
                mHandler.post(mProgressRunnable);
                break;
            case NiceVideoPlayer.STATE_PAUSED:
                mRestartPause.setText(R.string.tx_video_play);
                mHandler.removeCallbacks(mProgressRunnable);
                break;
            case NiceVideoPlayer.STATE_COMPLETED:
                mHandler.removeCallbacks(mProgressRunnable);
                // One last refresh after the loop stops, so the bar shows the final position.
                updateProgress();
                mRestartPause.setText(R.string.tx_video_play);
                mImage.setVisibility(View.VISIBLE);
                break;
            case NiceVideoPlayer.STATE_ERROR:
                mHandler.removeCallbacks(mProgressRunnable);
                mRestartPause.setText(R.string.tx_video_play);
                // After an error the start button comes back; tapping it releases and then starts
                // again.
                mCenterStart.setVisibility(View.VISIBLE);
                break;
        }
    }

    void onFullScreenChanged(boolean fullScreen) {
        // The same button toggles, and its label shows the action it will take next.
        mFullScreen.setText(fullScreen ? R.string.tx_video_exit_full_screen : R.string.tx_video_full_screen);
        if (mOnPlayerStateChangeListener != null) {
            if (fullScreen) {
                mOnPlayerStateChangeListener.fullScreen();
            } else {
                mOnPlayerStateChangeListener.normal();
            }
        }
    }

    /** Back to the cover with the start button, as before the first play. */
    void reset() {
        // Stops the progress loop so no refresh reads a released player.
        mHandler.removeCallbacks(mProgressRunnable);
        mImage.setVisibility(View.VISIBLE);
        mCenterStart.setVisibility(View.VISIBLE);
        mRestartPause.setText(R.string.tx_video_play);
        mSeek.setProgress(0);
        mPosition.setText(formatTime(0));
        mDuration.setText(formatTime(0));
    }

    /**
     * The bar is shown as a percentage. For example, 45000 ms of 180000 gives 25.
     */
    private void updateProgress() {
        long position = mNiceVideoPlayer.getCurrentPosition();
        long duration = mNiceVideoPlayer.getDuration();
        // A duration of 0, as before preparation, would divide by zero, so the bar shows 0. 100 *
        // position is computed as a long, so it does not overflow.
        mSeek.setProgress(duration > 0 ? (int) (100 * position / duration) : 0);
        mPosition.setText(formatTime(position));
        mDuration.setText(formatTime(duration));
    }

    private static String formatTime(long millis) {
        // For example, 125000 ms becomes 125 s and shows as 02:05. Locale.US keeps the digits
        // ASCII, and more than 99 minutes simply prints more digits, such as 6000 s as 100:00.
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onClick(View v) {
        // start returns at once unless the player is IDLE, so after an error it has to be released
        // first.
        if (v == mCenterStart) {
            if (mNiceVideoPlayer.getState() == NiceVideoPlayer.STATE_ERROR) {
                mNiceVideoPlayer.release();
            }
            mNiceVideoPlayer.start();
        } else if (v == mRestartPause) {
            // IDLE means nothing has started yet. Every other state goes to restart, which itself
            // ignores PREPARING and ERROR.
            if (mNiceVideoPlayer.getState() == NiceVideoPlayer.STATE_PLAYING) {
                mNiceVideoPlayer.pause();
            } else if (mNiceVideoPlayer.getState() == NiceVideoPlayer.STATE_IDLE) {
                mNiceVideoPlayer.start();
            } else {
                mNiceVideoPlayer.restart();
            }
        } else if (v == mFullScreen) {
            if (mNiceVideoPlayer.isFullScreen()) {
                mNiceVideoPlayer.exitFullScreen();
            } else {
                mNiceVideoPlayer.enterFullScreen();
            }
        } else if (v == mSendDanmu) {
            // Blank or whitespace-only text is not sent. The box is cleared only when a listener
            // has taken the text.
            String content = mEditDanmu.getText().toString().trim();
            if (!TextUtils.isEmpty(content) && mOnSendDanmuListener != null) {
                mOnSendDanmuListener.send(content);
                mEditDanmu.setText("");
            }
        }
    }

    /**
     * Dragging moves only the bar; the seek happens when the touch ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is read as a percentage, matching updateProgress. For example, 40 on a 200000
        // ms video seeks to 80000. Before preparation the duration is 0, so 0 is stored.
        mNiceVideoPlayer.seekTo(mNiceVideoPlayer.getDuration() * seekBar.getProgress() / 100);
    }
}
