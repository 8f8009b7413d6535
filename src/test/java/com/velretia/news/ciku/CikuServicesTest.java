/*
 * Tests the background hot keyword poller and the settings service under Robolectric, against the
 * stub server that setUp starts before each test. The poller test fakes a Wi-Fi connection and
 * runs YxNewsService. It waits for keywords to reach the LiteOrm database, then checks the
 * broadcast and the notification. Next it fires the scheduled alarm by hand to get the restart
 * intent, grows the stub data and polls again. It finishes by walking from MainActivity through
 * the hot keyword list into EditActivity. The settings test runs SettingsIntentService once and
 * reads back what it stored. Every table is emptied afterwards, because DBHelper's database lives
 * on between tests.
 */
package com.velretia.news.ciku;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velretia.model.ciku.db.DBHelper;
import com.velretia.model.ciku.entity.Class;
import com.velretia.model.ciku.entity.CikuSettings;
import com.velretia.model.ciku.entity.Keyword;
import com.velretia.news.Harness;
import com.velretia.news.R;
import com.velretia.news.service.AlarmReceiver;
import com.velretia.news.service.SettingsIntentService;
import com.velretia.news.service.YxNewsService;
import com.velretia.news.ui.activity.EditActivity;
import com.velretia.news.ui.activity.Main2Activity;
import com.velretia.news.ui.activity.MainActivity;
import com.velretia.news.util.SharePreferencesUtil;
import com.velretia.stubserver.CikuData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import static com.velretia.news.Harness.click;
import static com.velretia.news.ciku.Ciku.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hot keyword poller (opened from the mine page, a hot word opens the editor on
 * it) and the ciku settings (image host, class tree).
 */
@RunWith(RobolectricTestRunner.class)
public class CikuServicesTest {
    /**
     * The one Application shared by every helper below, both as the LiteOrm context and as the
     * source of the shadowed system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh stub server, so CikuData.get() reads as the seeded data plus
        // whatever this test adds to it.
        Harness.startServer();
    }

    /** The ciku database outlives a test (DBHelper keeps it): leave its tables empty. */
    @After
    public void tearDown() {
        // All three tables are cleared so that counts such as keywords() == 2 in the next test
        // start from zero.
        DBHelper.getLiteOrm(app).delete(Keyword.class);
        DBHelper.getLiteOrm(app).delete(Class.class);
        DBHelper.getLiteOrm(app).delete(CikuSettings.class);
    }

    /**
     * Counts the stored hot keywords; the polling test waits on this value instead of sleeping.
     */
    private long keywords() {
        return DBHelper.getLiteOrm(app).queryCount(Keyword.class);
    }

    /** Connected over Wi-Fi, as the poller asks. */
    private void wifi() {
        // Builds a CONNECTED TYPE_WIFI network with subtype 0, marked available, and makes it the
        // active one.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set as well, so a check through getTypeName() sees Wi-Fi too, and not
        // only the type constant.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    @Test
    public void pollerStoresNewHotKeywordsNotifiesAndRunsAgainOnTheAlarm() throws Exception {
        wifi();
        // Flags 0, start id 1; the work runs off the main thread, which is why the next line
        // waits.
        Robolectric.buildService(YxNewsService.class).create().startCommand(0, 1);
        // The seeded stub serves two hot keywords, so a count of 2 means the first poll stored
        // them all.
        Harness.waitFor(() -> keywords() == 2);
        assertEquals("actiong_update_list", shadowOf(app).getBroadcastIntents().get(0).getAction());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(Main2Activity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The text is the new keywords in List.toString form, in the order the stub lists them.
        assertEquals("[高考志愿填报, 端午假期出行]", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The alarm's PendingIntent keeps the intent it will send; passing it to AlarmReceiver by
        // hand plays the alarm going off.
        Intent alarm = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        new AlarmReceiver().onReceive(app, alarm);
        // Handling the alarm must start YxNewsService again, and this intent drives the second
        // run.
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(YxNewsService.class.getName(), restart.getComponent().getClassName());

        // A third hot keyword is added to the stub before the second poll. The count then goes
        // from 2 to 3, which shows the first two were not stored twice.
        Map<String, String> hot = new HashMap<>();
        hot.put("title", "台风路径");
        hot.put("keyword", "台风路径");
        CikuData.get().hotKeywords.add(hot);
        // Built from the receiver's intent with start id 2, as the system would restart it.
        Robolectric.buildService(YxNewsService.class, restart).create().startCommand(0, 2);
        Harness.waitFor(() -> keywords() == 3);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Footer tab 3 is the page holding the hot keyword entry; both clicks are needed before
        // the list activity is started.
        click(main.get().findViewById(R.id.llayout_footer_main_3));
        click(main.get().findViewById(R.id.text_hot_keywords));
        Intent hotKeywords = shadowOf(main.get()).getNextStartedActivity();
        // The main activity is torn down before the list is built, so only one activity is live at
        // a time.
        main.pause().stop().destroy();
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class, hotKeywords).setup().get();
        // Row 0 is the keyword added last, so the newest keyword is listed first.
        View newest = row(activity.findViewById(R.id.recyclerview), 0);
        assertEquals("台风路径", ((TextView) newest.findViewById(R.id.text_keyword)).getText().toString());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        Ciku.login();
        click(newest);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The editor loads its article in the background; this broadcast marks that the selection
        // finished.
        Harness.waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> "news_ciku_select_article_success".equals(intent.getAction())));
        // The stub's article at index 5 is the one carrying the clicked keyword.
        assertEquals("台风路径", CikuData.get().articles.get(5).keyword);
        assertEquals("台风路径", ((TextView) editor.findViewById(R.id.text_keyword)).getText().toString());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void settingsStoreTheImageHostAndTheClassTreeOnce() throws Exception {
        // The service only acts on this action, so the intent must carry it.
        Intent intent = new Intent(app, SettingsIntentService.class).setAction(SettingsIntentService.ACTION_GET_SETTINGS);
        Robolectric.buildService(SettingsIntentService.class, intent).create().startCommand(0, 1);
        // One CikuSettings row marks the end of the run; the checks below read what was saved
        // along with it.
        Harness.waitFor(() -> DBHelper.getLiteOrm(app).queryCount(CikuSettings.class) == 1);
        assertEquals("http://img.news.example/", SharePreferencesUtil.getImageHost());
        // The class tree from the stub is stored flat, as ten Class rows.
        assertEquals(10, DBHelper.getLiteOrm(app).queryCount(Class.class));
        CikuSettings settings = DBHelper.getLiteOrm(app).query(CikuSettings.class).get(0);
        assertEquals(3, settings.getClassVersion());
        assertEquals("2", settings.getBaseVersion());
    }
}
