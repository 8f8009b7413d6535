/*
 * Robolectric tests of the app's entry flow, run against the stub server that Harness starts
 * before each test. The first test covers a first run: EntryActivity opens the StartActivity
 * guide, a channel is picked there, and finishing starts the subscribe service with that channel
 * and then MainActivity. A second EntryActivity in the same test then goes straight to
 * MainActivity and finishes. The second test edits the stub server's app record so that an update
 * is offered, and checks that declining it closes the entry screen without starting anything.
 */
package com.velretia.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velretia.model.entity.Channel;
import com.velretia.news.Harness;
import com.velretia.news.R;
import com.velretia.news.ui.activity.EntryActivity;
import com.velretia.news.ui.activity.MainActivity;
import com.velretia.news.ui.activity.StartActivity;
import com.velretia.stubserver.NewsData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test reaches the stub server, so it is started before any activity is built.
        Harness.startServer();
    }

    @Test
    public void firstRunShowsTheGuideThenTheSplashEntersMain() throws Exception {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // The next activity is started asynchronously, so the poll uses peek, which leaves the
        // intent queued, and the line after it takes the intent.
        Harness.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent guide = shadowOf(entry).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), guide.getComponent().getClassName());

        StartActivity start = Robolectric.buildActivity(StartActivity.class, guide).setup().get();
        start.findViewById(R.id.text_enter).performClick();
        RecyclerView channels = start.findViewById(R.id.recycler_channel);
        Harness.waitFor(() -> channels.getChildCount() > 0);
        // This clicks the second row (index 1), and the assertion on the service extra expects
        // channel id "2", so the test depends on that row holding channel 2.
        channels.getChildAt(1).performClick();
        assertEquals("完成", ((TextView) start.findViewById(R.id.text_enter)).getText().toString());
        // Runs any work the selection posted to the main looper before the button is clicked
        // again.
        ShadowLooper.idleMainLooper();
        start.findViewById(R.id.text_enter).performClick();
        // The service intent is taken before the activity intent; the two queues are separate, so
        // this order doesn't change either result.
        Intent subscribe = shadowOf(start).getNextStartedService();
        assertEquals("2", ((List<Channel>) subscribe.getSerializableExtra("com.velretia.news.service.extra.PARAM1")).get(0).getId());
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // Built in the same test, so whatever the first pass saved is still there, and this launch
        // is expected to skip the guide.
        EntryActivity again = Robolectric.buildActivity(EntryActivity.class).setup().get();
        Harness.waitFor(() -> {
            // Each poll moves the paused main looper's clock forward 100 ms, so delayed messages
            // such as a splash delay get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(again).peekNextStartedActivity() != null;
        });
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void aRequiredUpdateDeclinedClosesTheApp() throws Exception {
        // The stub server now reports version 3 with a minimum of 2, which the test expects to
        // make the update required.
        NewsData.get().app.versionCode = 3;
        NewsData.get().app.minVersionCode = 2;
        NewsData.get().app.version = "1.2";
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 v1.2", shadowOf(dialog).getTitle().toString());
        // The negative button is the decline choice.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(entry.isFinishing());
        // Null means declining started no activity at all.
        assertNull(shadowOf(entry).getNextStartedActivity());
    }
}
