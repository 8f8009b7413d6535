/*
 * Holds a lazily made singleton with at most one current NiceVideoPlayer. NiceVideoPlayer.start
 * registers itself here, which releases whichever player came before. Screens then pause, restart,
 * release or hand the back key to that current player through these calls.
 */
package com.velretia.video;

/**
 * Keeps the one player that is playing now; the screens pause, restart, release it and let it
 * take the back key through here.
 */
public class NiceVideoPlayerManager {

    private static NiceVideoPlayerManager sInstance;

    private NiceVideoPlayer mVideoPlayer;

    private NiceVideoPlayerManager() {
    }

    /**
     * Synchronized so two threads calling first at the same time cannot create two instances.
     */
    public static synchronized NiceVideoPlayerManager instance() {
        if (sInstance == null) {
            sInstance = new NiceVideoPlayerManager();
        }
        return sInstance;
    }

    /** A player that starts releases the one that played before it. */
    void setCurrentNiceVideoPlayer(NiceVideoPlayer videoPlayer) {
        // The same player registering again is not released, so calling start on it a second time
        // leaves it alone.
        if (mVideoPlayer != videoPlayer) {
            releaseNiceVideoPlayer();
            mVideoPlayer = videoPlayer;
        }
    }

    public void pauseNiceVideoPlayer() {
        if (mVideoPlayer != null) {
            mVideoPlayer.pause();
        }
    }

    public void restartNiceVideoPlayer() {
        // Only a paused player is restarted; one that has completed is not played again from the
        // start by this call.
        if (mVideoPlayer != null && mVideoPlayer.getState() == NiceVideoPlayer.STATE_PAUSED) {
            mVideoPlayer.restart();
        }
    }

    public void releaseNiceVideoPlayer() {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            // Cleared after release so later calls do nothing until another player starts.
            mVideoPlayer = null;
        }
    }

    /** Back leaves full screen first; true when the press was taken. */
    public boolean onBackPressd() {
        return mVideoPlayer != null && mVideoPlayer.exitFullScreen();
    }
}
