/*
 * Walks the app from its launcher activity to the main screen against the stub server, printing
 * each screen's texts on the way, then renders the main screen to a PNG. Robolectric records
 * started activities rather than launching them, so each step builds the next activity from the
 * intent the previous one started. The paused main looper is advanced in 100 ms steps so that
 * delayed posts fire.
 */
package com.velretia.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.velretia.news.ui.activity.MainActivity;
import com.velretia.news.ui.activity.StartActivity;
import com.velretia.stubserver.Hosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.time.Duration;

import static com.velretia.news.ui.MainActivityTest.visibleTexts;
import static org.robolectric.Shadows.shadowOf;

/**
 * Example: starts the app as a launcher does (CustomApplication, then the manifest's launcher
 * activity) on the replacement server, runs the main looper, prints what each screen shows until
 * the main screen's feed is in, and saves the main screen as target/main-screen.png.
 * Run: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void run() throws Exception {
        // The server is started but its state is not reset, unlike in Harness.startServer.
        Hosts.start();
        Context context = RuntimeEnvironment.getApplication();
        System.out.println("application: " + context.getClass().getName());
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = show(intent);
        // Activities other than StartActivity get no input; the loop only waits for them to start
        // their successor.
        while (!(activity instanceof MainActivity)) {
            System.out.println(activity.getClass().getSimpleName() + " shows: " + visibleTexts(activity.getWindow().getDecorView()));
            if (activity instanceof StartActivity) {
                // the guide's button opens the channel picker; its button (跳过) enters
                activity.findViewById(R.id.text_enter).performClick();
                RecyclerView channels = activity.findViewById(R.id.recycler_channel);
                // The second tap waits until the channel list has rows. Idling the looper before
                // it lets the first tap's debounce clear.
                Harness.waitFor(() -> channels.getChildCount() > 0);
                System.out.println("StartActivity shows: " + visibleTexts(activity.getWindow().getDecorView()));
                ShadowLooper.idleMainLooper();
                activity.findViewById(R.id.text_enter).performClick();
            }
            // Effectively final copy of activity for the lambda.
            Activity current = activity;
            Harness.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // peek, not get, so the intent stays queued for getNextStartedActivity below.
                return shadowOf(current).peekNextStartedActivity() != null;
            });
            activity = show(shadowOf(current).getNextStartedActivity());
        }
        RecyclerView feed = activity.findViewById(R.id.recyclerview);
        // Picasso delivers the images in batches after a delay of the (paused) clock.
        Harness.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // findViewById returns the first matching image in the feed. The wait therefore needs
            // at least two rows and a drawable on that image.
            return feed.getChildCount() > 1 && ((ImageView) feed.findViewById(R.id.imageview_image)).getDrawable() != null;
        });
        View screen = activity.getWindow().getDecorView();
        System.out.println(activity.getClass().getSimpleName() + " shows: " + visibleTexts(screen));
        // Full-window ARGB bitmap. With native graphics mode, draw produces real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/main-screen.png");
    }

    private static Activity show(Intent intent) throws Exception {
        // Loads the activity class named by the intent's component and runs it through setup with
        // that intent, so it is created, started and resumed.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
