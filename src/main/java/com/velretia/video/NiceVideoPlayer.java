/*
 * Plays one video URL inside a black container that stacks a TextureView for the picture, a
 * BarrageVideoView for danmaku and a TxVideoPlayerController on top. setUp stores the URL and
 * headers; start registers with NiceVideoPlayerManager, creates the TextureView and MediaPlayer,
 * and prepares asynchronously. MediaPlayer callbacks then move mCurrentState, and every change
 * reaches the controller through setState. The surface is attached when the TextureView's texture
 * becomes available. release frees everything and returns to STATE_IDLE, so start can run again.
 */
package com.velretia.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.velretia.video.customview.BarrageVideoView;

import java.io.IOException;
import java.util.Map;

/**
 * Video player view on android.media.MediaPlayer. The picture, the danmaku layer and the
 * controller sit in one container, which moves to the activity's content view in full screen.
 */
public class NiceVideoPlayer extends FrameLayout
        implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    /**
     * A normal run goes IDLE, then PREPARING after start, PLAYING once prepared, then PAUSED and
     * PLAYING in turn, and COMPLETED at the end. ERROR can follow several of these, and only
     * release sets IDLE again.
     */
    static final int STATE_ERROR = -1;
    static final int STATE_IDLE = 0;
    static final int STATE_PREPARING = 1;
    static final int STATE_PLAYING = 2;
    static final int STATE_PAUSED = 3;
    static final int STATE_COMPLETED = 4;

    /**
     * Called in onPrepared, after OnPreparedListener.
     */
    public interface OnDanmakuPreparedListener {
        void prepared();
    }

    /**
     * Handed the danmaku view when the video has been prepared.
     */
    public interface OnPreparedListener {
        void prepared(BarrageVideoView barrageVideoView);
    }

    /**
     * Used only in the log line that start writes.
     */
    private int mPlayerType;
    private int mCurrentState = STATE_IDLE;
    private boolean mFullScreen;
    private String mUrl;
    private Map<String, String> mHeaders;
    /**
     * A position in milliseconds requested before the video was prepared, applied in onPrepared. 0
     * means none, which fits because playback starts at 0 anyway.
     */
    private long mSkipToPosition;

    /**
     * The picture, danmaku and controller all sit in this container, so full screen moves them
     * together as a single view.
     */
    private FrameLayout mContainer;
    private TextureView mTextureView;
    /**
     * Wraps the TextureView's SurfaceTexture. It is released when that texture is destroyed or in
     * release, whichever comes first.
     */
    private Surface mSurface;
    private BarrageVideoView mBarrageView;
    private TxVideoPlayerController mController;
    private MediaPlayer mMediaPlayer;

    private OnDanmakuPreparedListener mOnDanmakuPreparedListener;
    private OnPreparedListener mOnPreparedListener;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new FrameLayout(context);
        mContainer.setBackgroundColor(Color.BLACK);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The danmaku view goes in first and stays below the controller; the TextureView later
        // goes in at index 0, below both.
        mBarrageView = new BarrageVideoView(context);
        mContainer.addView(mBarrageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Only android.media.MediaPlayer is here; the type is logged when a video opens. */
    public void setPlayerType(int playerType) {
        mPlayerType = playerType;
    }

    /** A player that still holds a video releases it, so a reused row plays what it shows. */
    public void setUp(String url, Map<String, String> headers) {
        // Any state other than IDLE means a MediaPlayer, surface or full-screen layout may still
        // be held from the last URL.
        if (mCurrentState != STATE_IDLE) {
            release();
        }
        mUrl = url;
        mHeaders = headers;
    }

    public void setController(TxVideoPlayerController controller) {
        // Only one controller sits over the video; an earlier one is taken out before the new one
        // is added.
        if (mController != null) {
            mContainer.removeView(mController);
        }
        mController = controller;
        // An Android view can have only one parent, and addView below would throw
        // IllegalStateException if the controller were still attached elsewhere.
        if (controller.getParent() != null) {
            ((ViewGroup) controller.getParent()).removeView(controller);
        }
        // The controller must know this player before reset and before any state change, because
        // its progress updates call back into the player.
        mController.setNiceVideoPlayer(this);
        mController.reset();
        mContainer.addView(mController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnDanmakuPreparedListener(OnDanmakuPreparedListener listener) {
        mOnDanmakuPreparedListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnloadMoreBarrageListener(BarrageVideoView.OnLoadMoreListener listener) {
        mBarrageView.setOnLoadMoreListener(listener);
    }

    /**
     * Returns null until a controller has been set.
     */
    public EditText getEditDanmu() {
        return mController == null ? null : mController.getEditDanmu();
    }

    /** Index 0 begins a new set of danmaku, so a reloaded first page replaces the old one. */
    public void addDanmaku(String content, int index) {
        if (index == 0) {
            mBarrageView.stop();
            mBarrageView.clearDatas();
        }
        mBarrageView.addArticleComment(content);
    }

    /** Opens the video; this player becomes the manager's current one, releasing any other. */
    public void start() {
        // Only an idle player opens a video. After an error, release has to run first, which the
        // controller's start button does.
        if (mCurrentState != STATE_IDLE) {
            return;
        }
        // Registering before anything opens lets the manager release a different player that was
        // playing.
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        mTextureView = new TextureView(getContext());
        mTextureView.setSurfaceTextureListener(this);
        // Index 0 places the picture under danmaku and controller. The surface itself comes later,
        // in onSurfaceTextureAvailable, once the view has been laid out.
        mContainer.addView(mTextureView, 0, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // This object receives the prepared, completion and error callbacks; MediaPlayer delivers
        // them through the looper of the thread that created it.
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        LogUtil.d("open (player type " + mPlayerType + "): " + mUrl);
        try {
            // The headers are sent with the request for the URL.
            mMediaPlayer.setDataSource(getContext(), Uri.parse(mUrl), mHeaders);
            // prepareAsync returns at once; either onPrepared or onError follows later.
            mMediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (IOException | RuntimeException e) {
            LogUtil.e("open failed", e);
            setState(STATE_ERROR);
        }
    }

    public void pause() {
        // Pause is ignored in every other state, for example while still PREPARING.
        if (mCurrentState == STATE_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    /** Plays on from a pause, or from the start after the video completed. */
    public void restart() {
        // Nothing happens from IDLE, PREPARING or ERROR; the controller calls start instead for
        // IDLE.
        if (mCurrentState == STATE_PAUSED || mCurrentState == STATE_COMPLETED) {
            mMediaPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    /** Before the video is prepared the position is kept and taken once it is. */
    public void seekTo(long position) {
        // These are the states in which the MediaPlayer has been prepared. The long position is
        // cut to int milliseconds.
        if (mCurrentState == STATE_PLAYING || mCurrentState == STATE_PAUSED || mCurrentState == STATE_COMPLETED) {
            mMediaPlayer.seekTo((int) position);
        } else {
            mSkipToPosition = position;
        }
    }

    /**
     * Returns 0 with no player, while preparing and after an error, so the controller shows 00:00
     * in those states instead of asking MediaPlayer.
     */
    public long getCurrentPosition() {
        return mMediaPlayer == null || mCurrentState == STATE_PREPARING || mCurrentState == STATE_ERROR
                ? 0 : mMediaPlayer.getCurrentPosition();
    }

    /**
     * Uses the same guard as getCurrentPosition; the controller divides by this only when it is
     * above 0.
     */
    long getDuration() {
        return mMediaPlayer == null || mCurrentState == STATE_PREPARING || mCurrentState == STATE_ERROR
                ? 0 : mMediaPlayer.getDuration();
    }

    int getState() {
        return mCurrentState;
    }

    boolean isFullScreen() {
        return mFullScreen;
    }

    /**
     * Does nothing when already in full screen, or when no Activity is found by following the
     * context's wrappers.
     */
    void enterFullScreen() {
        Activity activity = scanForActivity(getContext());
        if (mFullScreen || activity == null) {
            return;
        }
        // The activity is switched to landscape with the fullscreen window flag set. The container
        // then leaves this view for android.R.id.content, so it covers the window while this view
        // keeps its place in the layout.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        removeView(mContainer);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFullScreen = true;
        // The flag is set before the controller is told, so its listener already sees isFullScreen
        // as true.
        mController.onFullScreenChanged(true);
    }

    /**
     * Returns false when not in full screen, which lets the manager leave the back key to the
     * activity.
     */
    boolean exitFullScreen() {
        Activity activity = scanForActivity(getContext());
        if (!mFullScreen || activity == null) {
            return false;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(mContainer);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFullScreen = false;
        mController.onFullScreenChanged(false);
        return true;
    }

    /** Leaves full screen, frees the MediaPlayer and the surface, and shows the cover again. */
    public void release() {
        // exitFullScreen does nothing unless the player is in full screen, so release can always
        // call it first.
        exitFullScreen();
        if (mMediaPlayer != null) {
            // A released MediaPlayer cannot be used again, so the field is cleared and start
            // builds a new one.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mTextureView != null) {
            mContainer.removeView(mTextureView);
            mTextureView = null;
        }
        // onSurfaceTextureDestroyed may already have released and cleared mSurface, which is why
        // it is checked for null here.
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Danmaku are cleared too, so a player reused for another URL does not show the last
        // video's comments.
        mBarrageView.stop();
        mBarrageView.clearDatas();
        mSkipToPosition = 0;
        // This is set directly rather than through setState, because the controller has no IDLE
        // case and gets reset below instead.
        mCurrentState = STATE_IDLE;
        if (mController != null) {
            mController.reset();
        }
    }

    /**
     * Every state change except the return to IDLE goes through here, so the controller's buttons
     * and progress loop follow it.
     */
    private void setState(int state) {
        mCurrentState = state;
        if (mController != null) {
            mController.onPlayStateChanged(state);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts first and then the pending seek is applied. For example, seekTo(30000)
        // called while preparing is stored and played from 30 s here.
        mp.start();
        if (mSkipToPosition != 0) {
            mp.seekTo((int) mSkipToPosition);
            mSkipToPosition = 0;
        }
        // The state is PLAYING before either listener runs, so they see a prepared player.
        setState(STATE_PLAYING);
        if (mOnPreparedListener != null) {
            mOnPreparedListener.prepared(mBarrageView);
        }
        if (mOnDanmakuPreparedListener != null) {
            mOnDanmakuPreparedListener.prepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The MediaPlayer stays prepared after completion, so restart can play again from
        // COMPLETED.
        setState(STATE_COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.d("error " + what + ", " + extra);
        setState(STATE_ERROR);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The texture becomes available only after layout, which comes after start has made the
        // MediaPlayer. The null check covers a release in between.
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is detached before the surface is released. Returning true lets the
        // TextureView release the SurfaceTexture itself.
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * A view's context may be a ContextWrapper around the Activity. The base-context chain is
     * followed until an Activity is found, and null is returned once a non-wrapper is reached.
     */
    private static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
