/*
 * Tests the single NiceVideoPlayerManager that lets only one NiceVideoPlayer play at a time, using
 * ShadowMediaPlayer with a registered 60-second clip. Each player is built with its own
 * TxVideoPlayerController and placed in a shared LinearLayout. The activity's content view is set
 * only after that. Playback transitions, pause and restart through the manager, the back-key
 * handling in full screen, and replay after completion are all checked through getState and child
 * or cover visibility.
 */
package com.velretia.video;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NiceVideoPlayerManagerTest {

    /**
     * The single source that every player is given and that each test registers with
     * ShadowMediaPlayer.
     */
    private static final String URL = "http://video.test/a.mp4";

    @After
    public void tearDown() {
        // The manager is a singleton, so releasing its current player keeps one test's player from
        // leaking into the next.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Test
    public void onePlayerPlaysAtATimeAndBackLeavesFullScreenFirst() {
        // Registers the clip as 60000 ms long with a 0 ms preparation delay, so start reaches
        // playing after one idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout layout = new LinearLayout(activity);
        NiceVideoPlayer first = player(activity, layout);
        NiceVideoPlayer second = player(activity, layout);
        activity.setContentView(layout);
        NiceVideoPlayerManager manager = NiceVideoPlayerManager.instance();

        first.start();
        // Preparation and start complete on posted main-looper work, so the state changes only
        // after this idle.
        ShadowLooper.idleMainLooper();
        assertEquals(NiceVideoPlayer.STATE_PLAYING, first.getState());
        second.start();
        ShadowLooper.idleMainLooper();
        // Starting the second player resets the first to idle, because the manager keeps only one
        // current player.
        assertEquals(NiceVideoPlayer.STATE_IDLE, first.getState());
        assertEquals(NiceVideoPlayer.STATE_PLAYING, second.getState());

        // Pause and restart act on the manager's current player, which is now the second one.
        manager.pauseNiceVideoPlayer();
        assertEquals(NiceVideoPlayer.STATE_PAUSED, second.getState());
        manager.restartNiceVideoPlayer();
        assertEquals(NiceVideoPlayer.STATE_PLAYING, second.getState());

        second.enterFullScreen();
        // Entering full screen moves the player's content out of it, leaving no children behind.
        assertEquals(0, second.getChildCount());
        // The first back press leaves full screen and returns true. The content comes back, and a
        // second press has nothing to leave, so it returns false.
        assertTrue(manager.onBackPressd());
        assertEquals(1, second.getChildCount());
        assertFalse(manager.onBackPressd());
    }

    @Test
    public void replayAfterCompletionHidesCover() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout layout = new LinearLayout(activity);
        NiceVideoPlayer player = player(activity, layout);
        activity.setContentView(layout);
        player.start();
        // Idling past the 60-second clip lets completion fire.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(NiceVideoPlayer.STATE_COMPLETED, player.getState());
        View cover = player.findViewById(R.id.tx_video_image);
        assertEquals(View.VISIBLE, cover.getVisibility());

        // In the completed state this button replays from the start, which also hides the cover
        // image.
        player.findViewById(R.id.tx_video_restart_pause).performClick();
        assertEquals(NiceVideoPlayer.STATE_PLAYING, player.getState());
        assertEquals(View.GONE, cover.getVisibility());
    }

    private static NiceVideoPlayer player(Activity activity, LinearLayout layout) {
        NiceVideoPlayer player = new NiceVideoPlayer(activity);
        player.setController(new TxVideoPlayerController(activity));
        player.setUp(URL, null);
        // A fixed 400 by 300 size gives each player real bounds inside the layout.
        layout.addView(player, new LinearLayout.LayoutParams(400, 300));
        return player;
    }
}
