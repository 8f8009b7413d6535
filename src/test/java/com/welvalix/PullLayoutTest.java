/*
 * Drives PullLayout with synthetic touch drags in a Robolectric activity showing
 * R.layout.pull_layout_example around a 40-pixel-row RecyclerView. The counters refreshed and
 * loaded record the listener's callbacks. The looper is advanced one 20 ms frame after each move,
 * so the layout follows the finger. The spring-back runs off the main thread, so settle mixes real
 * sleeps with looper idles until it is done.
 */
package com.welvalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velretia.news.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Also the README's example caller: it shows R.layout.pull_layout_example and listens to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullLayoutTest {
    private PullLayout pullLayout;
    private RecyclerView list;
    /**
     * Counts of onRefresh and onLoadMore calls, checked after each drag.
     */
    private int refreshed, loaded;
    /**
     * The adapter reads this on every count query, so a test can change it and then call
     * notifyDataSetChanged.
     */
    private int rows = 30;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.pull_layout_example);
        pullLayout = (PullLayout) activity.findViewById(R.id.pull_layout);
        list = (RecyclerView) activity.findViewById(R.id.pull_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Thirty 40-pixel rows make a 1200-pixel list, tall enough that scrolling to the
                // end is meaningful.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return rows;
            }
        });
        pullLayout.setOnRefreshListener(new PullLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullLayout layout) {
                refreshed++;
            }

            @Override
            public void onLoadMore(PullLayout layout) {
                loaded++;
            }
        });
        // One frame lays out the list before any drag starts.
        frame();
    }

    private void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private void drag(float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        pullLayout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // The drag is split into 20 equal moves. For drag(20, 420) the step is 20 pixels, giving
        // moves at 40, 60 and so on up to 420.
        float step = (toY - fromY) / 20;
        for (int i = 1; i <= 20; i++) {
            pullLayout.dispatchTouchEvent(MotionEvent.obtain(down, down + i, MotionEvent.ACTION_MOVE, 100, fromY + step * i, 0));
            frame();
        }
        // The release happens at the final point, which is when PullLayout decides whether to
        // refresh or load more.
        pullLayout.dispatchTouchEvent(MotionEvent.obtain(down, down + 21, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** The spring-back runs on a java.util.Timer thread that posts to the main looper. */
    private void settle() throws InterruptedException {
        // 200 rounds of a 5 ms real sleep plus a 20 ms idle let the timer thread tick and its
        // posts run.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(5);
            frame();
        }
    }

    @Test
    public void pullDownPastHeaderRefreshesAndFinishReturnsToRest() throws InterruptedException {
        drag(20, 420);
        // The refresh fires on release, before any settling.
        assertEquals(1, refreshed);
        settle();
        // While refreshing, the header stays open and the list sits below the top.
        assertTrue(list.getTop() > 0);

        pullLayout.refreshFinish(PullLayout.SUCCEED);
        // The looper second lets the finish state's delayed work run before the layout springs
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals(0f, pullLayout.pullDownY, 0f);
        assertEquals(0, list.getTop());
    }

    @Test
    public void pullUpAtListEndLoadsMore() {
        // Scrolling to the last row means the upward drag pulls past the list's end.
        list.scrollToPosition(29);
        frame();
        drag(420, 20);
        assertEquals(1, loaded);
        // The upward pull triggers only a load more, never a refresh.
        assertEquals(0, refreshed);
    }

    @Test
    public void pullDownOnEmptyListRefreshes() {
        // With no rows the list counts as being at its top, so a pull down still triggers a
        // refresh.
        rows = 0;
        list.getAdapter().notifyDataSetChanged();
        frame();
        drag(20, 420);
        assertEquals(1, refreshed);
    }
}
