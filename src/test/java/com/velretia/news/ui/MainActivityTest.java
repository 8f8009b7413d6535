/*
 * Robolectric tests of MainActivity's footer tabs against the stub server: the news feed with
 * paging, the video and interaction lists, the signed-in mine page with the daily sign-in, and
 * switching tabs when a registration broadcast arrives while the activity is stopped. Every test
 * builds the activity through start(), which keeps the controller so that tearDown can destroy it.
 * Results are checked with visibleTexts, which flattens the shown texts of a view tree into a
 * list.
 */
package com.velretia.news.ui;

import static com.velretia.news.Harness.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velretia.news.Harness;
import com.velretia.news.R;
import com.velretia.news.ui.activity.MainActivity;
import com.velretia.news.ui.activity.TaskActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set only by start(), so every test must call start() before tearDown uses it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        Harness.startServer();
    }

    @After
    public void tearDown() {
        // SelectFragment keeps one instance for the whole process: its activity must be gone.
        controller.pause().stop().destroy();
    }

    @Test
    public void feedListsTheSubscribedChannelsArticlesAndLoadsMore() throws Exception {
        MainActivity main = start();
        RecyclerView feed = main.findViewById(R.id.recyclerview);
        Harness.waitFor(() -> visibleTexts(feed).contains("城市地铁新线今日开通"));
        // A RecyclerView binds only the rows in its laid-out range, so the feed is scrolled before
        // later rows' texts can be found.
        feed.scrollToPosition(6);
        Harness.waitFor(() -> visibleTexts(feed).containsAll(Arrays.asList("财经", "一季度经济数据发布")));
        // Scrolling to the last row is expected to trigger loading more, and the wait below holds
        // until there are more than 8 items.
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        Harness.waitFor(() -> feed.getAdapter().getItemCount() > 8);
        // Scrolls again so the rows from the second page are bound and become visible.
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        Harness.waitFor(() -> visibleTexts(feed).contains("人工智能大会开幕"));
        // The stored feed URL lists the subscribed channels, here 1, 2 and 3, in its channels
        // parameter.
        assertEquals("http://test-api.example/v2/home/index?channels=1,2,3",
                main.getSharedPreferences("home_url", 0).getString("url", ""));
    }

    @Test
    public void videoTabListsTheVideos() throws Exception {
        MainActivity main = start();
        // Footer 2 replaces content_frame with the video list, so only that frame is searched.
        click(main.findViewById(R.id.llayout_footer_main_2));
        Harness.waitFor(() -> visibleTexts(main.findViewById(R.id.content_frame))
                .containsAll(Arrays.asList("航拍城市夜景", "风光", "厨房里的家常菜")));
    }

    @Test
    public void interactionTabListsTheTopics() throws Exception {
        MainActivity main = start();
        click(main.findViewById(R.id.llayout_footer_main_4));
        Harness.waitFor(() -> visibleTexts(main.findViewById(R.id.content_frame))
                .containsAll(Arrays.asList("地铁新线开通，你怎么看？", "2", "春季植树，你种过树吗？")));
    }

    @Test
    public void minePageShowsThePointsAfterTheDailySignIn() throws Exception {
        // Signing in before the activity is built lets the mine page load that user's data.
        Harness.login("13800000001", "123456");
        MainActivity main = start();
        click(main.findViewById(R.id.llayout_footer_main_3));
        TextView points = main.findViewById(R.id.text_integral);
        // Only the first six texts are compared: the name, the points label and value 300, the
        // sign-in button, and the messages label with count 4.
        Harness.waitFor(() -> visibleTexts(main.findViewById(R.id.content_frame))
                .subList(0, 6).equals(Arrays.asList("读者甲", "我的积分", "300", "签到", "我的消息", "4")));
        click(main.findViewById(R.id.text_sign));
        // Signing in adds 5 points, so 300 becomes 305.
        Harness.waitFor(() -> points.getText().toString().equals("305"));
        assertEquals("签到成功，积分+5", ShadowToast.getTextOfLatestToast());
        assertEquals("已签到", ((TextView) main.findViewById(R.id.text_sign)).getText().toString());
        click(main.findViewById(R.id.text_task));
        assertEquals(TaskActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registrationSuccessWhileStoppedOpensTheMinePage() throws Exception {
        MainActivity main = start();
        // The activity is paused, stopped and its state saved, so the broadcast below arrives
        // while it is in the background.
        controller.pause().stop().saveInstanceState(new Bundle());
        main.sendBroadcast(new Intent("actiong_regist_success"));
        // Runs the broadcast delivery and anything the receiver posts before the activity returns.
        shadowOf(Looper.getMainLooper()).idle();
        // The mine tab's footer (3) is expected to be selected once the activity comes back.
        controller.restart().resume();
        assertTrue(main.findViewById(R.id.llayout_footer_main_3).isSelected());
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** The texts of the shown TextViews under view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE adds nothing, and neither do its children, so a hidden
        // container hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped so that blank labels don't shift positions in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Depth-first in child order, with a parent's own text first. For example, a layout
        // holding TextViews "A", a gone "B" and "C" gives [A, C].
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
