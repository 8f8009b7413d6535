package com.velretia.news;

import com.velretia.model.ciku.net.CikuRetrofitUtil;
import com.velretia.model.net.RetrofitUtil;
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
        RetrofitUtil.init(RuntimeEnvironment.getApplication());
        CikuRetrofitUtil.init(RuntimeEnvironment.getApplication());
        TukuRetrofitUtil.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the main looper (where AndroidSchedulers.mainThread() delivers) with short sleeps until
     * condition holds; fails after 5 seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }
}
