/*
 * Shared helpers for the app's job tests. startServer readies the stub server and API clients, and
 * login signs a user in through the app's own model. The remaining helpers tap, type, read views
 * and lay out lists. Asynchronous answers arrive on the main looper, which Robolectric does not
 * run by itself, so waitFor idles it in a polling loop and most helpers depend on that.
 */
package com.velretia.news;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velretia.model.ciku.net.CikuRetrofitUtil;
import com.velretia.model.model.UserModel;
import com.velretia.model.net.request.LoginPasswordReq;
import com.velretia.model.net.response.LoginResp;
import com.velretia.model.net.RetrofitUtil;
import com.velretia.news.util.PhoneUtil;
import com.velretia.news.util.SharePreferencesUtil;
import com.velretia.stubserver.Hosts;
import com.velretia.stubserver.State;
import com.velretia.tukumodel.net.TukuRetrofitUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * For job tests: the replacement server (stubs/server) and waiting for asynchronous answers.
 */
public final class Harness {

    /**
     * Call in @Before: starts the server once, puts its state back to data.json's and builds the
     * API clients anew (no cookies, so no login).
     */
    public static void startServer() throws IOException {
        Hosts.start();
        State.reset();
        // Server first, then clients, so each test gets clients built against a server that has
        // already been reset.
        RetrofitUtil.init(RuntimeEnvironment.getApplication());
        CikuRetrofitUtil.init(RuntimeEnvironment.getApplication());
        TukuRetrofitUtil.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Logs in through the app's own login call, as LoginActivity does, and keeps the user as the
     * app does (preferences, CustomApplication.user).
     */
    public static void login(String phone, String password) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // An id is set only when none exists, so one set earlier by a test (as Ciku.start does) is
        // kept.
        if (Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        }
        LoginPasswordReq req = new LoginPasswordReq();
        req.setPhone(phone);
        req.setPassword(password);
        req.setOpenid(PhoneUtil.getOpenid(app));
        // One-element array so the lambda can store the answer. It stays null until the subscriber
        // runs on the main looper, which waitFor drives.
        final LoginResp[] resp = new LoginResp[1];
        new UserModel().loginPassword(req).subscribe(r -> resp[0] = r);
        waitFor(() -> resp[0] != null);
        CustomApplication.user = resp[0].getData();
        SharePreferencesUtil.saveUserInfo(resp[0].getData());
    }

    /** A tap, then the main looper run (ButterKnife's debouncer re-arms there). */
    public static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The row at position, laid out on a tall list so that every row is bound. */
    public static View row(RecyclerView list, int position) {
        // Exact 1080 x 8000 px spec. Without a measure and layout pass the RecyclerView has no
        // view holders, and findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Runs the main looper (where AndroidSchedulers.mainThread() delivers) with short sleeps until
     * condition holds; fails after 5 seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // The looper is idled before each check so that answers already posted are delivered
            // first. The condition is tested once more in the pass that finds the deadline gone,
            // before failing.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The short sleep gives network threads time to answer between polls.
            Thread.sleep(10);
        }
    }
}
