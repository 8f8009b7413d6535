/*
 * Robolectric tests drive the topic screens against a stub server started before each test,
 * opening activities with intents shaped like the app's own. They then check both what the
 * RecyclerView rows show and what the stub's TopicData and Users hold afterwards. Server replies
 * arrive asynchronously, so each test waits on a condition with Harness.waitFor rather than a
 * fixed delay. Timed UI work such as the delayed first page and the barrage flight is advanced by
 * idling the main looper for a set duration on its virtual clock.
 */
package com.velretia.news.ui.activity;

import static com.velretia.news.Harness.text;
import static com.velretia.news.Harness.click;
import static com.velretia.news.Harness.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velretia.model.entity.TopicComment;
import com.velretia.news.CustomApplication;
import com.velretia.news.Harness;
import com.velretia.news.R;
import com.velretia.stubserver.TopicData;
import com.velretia.stubserver.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** The topic page, a comment's replies and my participation record. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    /**
     * Runs before every test so the activities' requests always have the stub server to answer
     * them.
     */
    @Before
    public void setUp() throws Exception {
        Harness.startServer();
    }

    /** Topic 1 as ThemeAdapter opens it: read, post, like, share, rules page. */
    @Test
    public void topicPage() throws Exception {
        // Logging in first makes the post and the like count for this user, whose name the new row
        // must show.
        Harness.login("13800000001", "123456");
        TopicActivity activity = openTopic("1");
        TextView joinCount = activity.findViewById(R.id.text);
        assertEquals("已有2人参加", joinCount.getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Row 0 is the topic header. Comment rows start at row 1, and row 2 is comment 11, whose
        // two replies the replies test reads.
        assertEquals("地铁新线开通，你怎么看？", text(row(list, 0), R.id.text_title));
        assertEquals("希望早晚高峰加密班次", text(row(list, 1), R.id.text_content));
        assertEquals("2条回复>>", text(row(list, 2), R.id.text_count_comment2));
        ViewGroup barrage = activity.findViewById(R.id.barrageview);
        // paused, animation frames follow the clock and the 8 s flight is still under way after
        // 1 s; unpaused, one idle runs it to its end
        ShadowChoreographer.setPaused(true);
        // The barrage button toggles the view: this click hides it, and the next shows it and
        // starts it again.
        click(activity.findViewById(R.id.image_barrage));
        assertEquals(View.GONE, barrage.getVisibility());
        click(activity.findViewById(R.id.image_barrage));
        // One second into the paused flight, the first flying child still carries the first
        // comment's text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("希望早晚高峰加密班次", text(barrage.getChildAt(0), R.id.text));
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Tapping the edit field brings up the comment box and its send button.
        click(activity.findViewById(R.id.edit));
        ((EditText) activity.findViewById(R.id.edit_comment)).setText("新线很漂亮");
        click(activity.findViewById(R.id.text_send));
        // Header plus two comments is 3 rows, so 4 means the new comment arrived. It is inserted
        // at row 1, above older comments, and the server stores it at index 0.
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("新线很漂亮", text(row(list, 1), R.id.text_content));
        assertEquals("读者甲", text(row(list, 1), R.id.text_user_name));
        assertEquals("新线很漂亮", TopicData.get().topic("1").comments.get(0).content);

        // After the insert, the former row 1 (comment 14) has moved to row 2, so this likes
        // comment 14, not comment 11.
        click(row(list, 2).findViewById(R.id.text_support));
        Harness.waitFor(() -> "1".equals(text(row(list, 2), R.id.text_support)));
        assertTrue(row(list, 2).findViewById(R.id.text_support).isSelected());
        // The supporter list holds only the logged-in user's id, so one like is recorded once.
        assertEquals(Collections.singletonList("1"), TopicData.get().topic("1").comment("14").supporters);

        click(activity.findViewById(R.id.image_share));
        // Share opens a popup rather than an activity, so it is fetched as the application's
        // latest popup window.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(R.id.text_share_qq));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        click(activity.findViewById(R.id.image_guize));
        // The rules button starts WebActivity pointed at a page bundled in the app's assets.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("file:///android_asset/activity.html", web.getStringExtra("url"));
    }

    /** A comment's thread from TopicAdapter: replies, posting one, liking one. */
    @Test
    public void replies() throws Exception {
        // A second user, so the reply and the like come from someone other than comment 11's
        // author.
        Harness.login("13800000002", "654321");
        TopicActivity topic = openTopic("1");
        // Clicking row 2 starts Topic2Activity with comment 11 serialised into the intent.
        // Robolectric does not launch it, so the test builds it from that intent.
        click(row(topic.findViewById(R.id.recyclerview), 2));
        Intent intent = shadowOf(topic).getNextStartedActivity();
        assertEquals("11", ((TopicComment) intent.getSerializableExtra("comment")).getId());
        Topic2Activity activity = Robolectric.buildActivity(Topic2Activity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Three rows: the comment itself plus the two replies that its "2条回复>>" count promised. A
        // reply to a reply is shown prefixed with @ and that user's name.
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("终于等到开通这一天", text(row(list, 0), R.id.text_content));
        assertEquals("@读者甲 站点离家很近，太好了", text(row(list, 1), R.id.text_content));
        assertEquals("是啊，以后通勤省一半时间", text(row(list, 2), R.id.text_content));

        ((EditText) activity.findViewById(R.id.edit)).setText("下周去坐坐");
        click(activity.findViewById(R.id.text_send));
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 4);
        // The new reply is inserted at row 1, just under the comment, pushing the older replies
        // down.
        assertEquals("下周去坐坐", text(row(list, 1), R.id.text_content));
        assertEquals("读者乙", text(row(list, 1), R.id.text_user_name));

        // After the insert, row 3 holds reply 12, which was row 2 before.
        click(row(list, 3).findViewById(R.id.text_support));
        Harness.waitFor(() -> "1".equals(text(row(list, 3), R.id.text_support)));
        assertTrue(TopicData.get().topic("1").comment("12").supporters.contains("2"));
        // The like must also change user 1's integral, which is expected to be exactly 301 once
        // user 2's like is counted.
        assertEquals(301, Users.get().byId("1").integral);
    }

    /** My record lists the topics I commented on and opens one. */
    @Test
    public void record() throws Exception {
        Harness.login("13800000001", "123456");
        TopicRecordActivity activity = Robolectric.buildActivity(TopicRecordActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // User 1 has commented only on topic 1, so the record has exactly one row.
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("地铁新线开通，你怎么看？", text(row(list, 0), R.id.text_title));
        click(row(list, 0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent carries the same id extra that openTopic passes, so the record
        // reopens the topic the normal way.
        assertEquals("1", intent.getStringExtra("id"));
    }

    /** Without a login a comment is refused with the server's message and nothing is added. */
    @Test
    public void postingNeedsLogin() throws Exception {
        // No login here, so the server refuses the post.
        TopicActivity activity = openTopic("2");
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        click(activity.findViewById(R.id.edit));
        ((EditText) activity.findViewById(R.id.edit_comment)).setText("路过");
        click(activity.findViewById(R.id.text_send));
        Harness.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // Topic 2 still shows its header and single comment, and the server still holds one
        // comment.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(1, TopicData.get().topic("2").comments.size());
    }

    /** Starts TopicActivity with ThemeAdapter's extras and waits for its delayed first page. */
    private static TopicActivity openTopic(String id) throws Exception {
        // The image URL is required by the intent shape but never loaded in these tests.
        Intent intent = new Intent(CustomApplication.getContext(), TopicActivity.class)
                .putExtra("id", id)
                .putExtra("image_url", "http://img.news.example/topic/" + id + ".png");
        TopicActivity activity = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        // The first page is requested at 500 ms, so the looper must pass that point before waiting
        // on the network.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The header text becomes visible only once the first page has been bound, so it marks the
        // load as done.
        Harness.waitFor(() -> activity.findViewById(R.id.text).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Showing the barrage before the delayed first page arrives still plays it once it does. */
    @Test
    public void barrageShownBeforeCommentsLoad() throws Exception {
        Intent intent = new Intent(CustomApplication.getContext(), TopicActivity.class)
                .putExtra("id", "1").putExtra("image_url", "http://img.news.example/topic/1.png");
        TopicActivity activity = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        // Paused before the click, so the barrage's scheduled runs and flight wait on the looper
        // clock.
        ShadowChoreographer.setPaused(true);
        click(activity.findViewById(R.id.image_barrage));
        // the barrage's first run (at 400 ms) finds no comments; the page is asked for at 500 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Harness.waitFor(() -> activity.findViewById(R.id.text).getVisibility() == View.VISIBLE);
        ViewGroup barrage = activity.findViewById(R.id.barrageview);
        // A further second lets the barrage's next run pick up the comments that have just
        // arrived.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(barrage.getChildCount() > 0);
        assertEquals("希望早晚高峰加密班次", text(barrage.getChildAt(0), R.id.text));
        // Unpausing and idling lets the flight finish, so no animation is still running when the
        // test ends.
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A tap on send while the reply box has focus posts the reply, not only closes the keyboard. */
    @Test
    public void replyByTapOnSend() throws Exception {
        Harness.login("13800000002", "654321");
        TopicActivity topic = openTopic("1");
        click(row(topic.findViewById(R.id.recyclerview), 2));
        Topic2Activity activity = Robolectric.buildActivity(Topic2Activity.class,
                shadowOf(topic).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 3);
        EditText edit = activity.findViewById(R.id.edit);
        // Focus is set on the view and also in the shadow activity, so the activity reports the
        // reply box as its current focus.
        edit.requestFocus();
        shadowOf(activity).setCurrentFocus(edit);
        edit.setText("下周去坐坐");
        // Uses tap, not Harness.click. The event then goes through the activity's
        // dispatchTouchEvent, where the focused box's touch handling runs before the send button
        // sees it.
        tap(activity, activity.findViewById(R.id.text_send));
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("下周去坐坐", text(row(list, 1), R.id.text_content));
    }

    /** A finger's tap on view, dispatched through the activity as the window does. */
    static void tap(Activity activity, View view) {
        // Idling first runs any pending layout, so the view has its real position and size before
        // the tap.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Aims at the view's centre in window coordinates. A view at (0, 100) that is 200 by 40 is
        // tapped at (100, 120).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp, so the gesture is a plain tap with no long press.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Idling afterwards runs the click handlers that the touch handling posts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
