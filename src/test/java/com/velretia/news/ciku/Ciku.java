/*
 * Helpers for the ciku tests. start readies the stub server and fixes the device id. login signs
 * in the editor account from the server's data and stores it. dialogWith and row poll through
 * Harness.waitFor until the UI has caught up.
 */
package com.velretia.news.ciku;

import android.app.Dialog;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velretia.model.ciku.model.UserModel;
import com.velretia.model.ciku.net.request.LoginReq;
import com.velretia.model.ciku.net.response.LoginResp;
import com.velretia.news.Harness;
import com.velretia.news.util.CikuSpUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/**
 * For the ciku job tests: the device id the login sends, logging in as the data's editor, clicks.
 */
final class Ciku {
    /**
     * This account exists in the stub server's data, so registering this phone is refused.
     */
    static final String PHONE = "13900000001";
    static final String PASSWORD = "123456";

    /** Starts the server and gives the device an id (the login sends it). */
    static void start() throws Exception {
        Harness.startServer();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "ciku-test-device");
    }

    /** Logs in through the app's model and keeps the user as LoginCikuActivity does. */
    static void login() {
        LoginReq req = new LoginReq();
        req.setUsername(PHONE);
        req.setPassword(PASSWORD);
        // Same id as the ANDROID_ID that start sets.
        req.setPhoneID("ciku-test-device");
        // toBlocking waits on this thread, so no looper has to run. Any error code other than 0
        // fails the test before the user is stored.
        LoginResp resp = new UserModel().loginCiku(req).toBlocking().first();
        assertEquals(0, resp.getError());
        CikuSpUtil.saveUserInfo(resp.getUser());
    }

    /** The newest dialog once it holds a view with that id. */
    static Dialog dialogWith(int id) throws InterruptedException {
        // Both calls are inside the loop because an earlier dialog can still be the latest until
        // the wanted one opens.
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The row of a list at position, once the list shows that many. */
    static View row(RecyclerView list, int position) throws InterruptedException {
        Harness.waitFor(() -> {
            // The list is measured and laid out again on each poll, so rows the adapter gained
            // since the last poll are attached. getChildAt counts attached children, so position
            // must fit within the 480 x 800 px list.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            return list.getChildCount() > position;
        });
        return list.getChildAt(position);
    }
}
