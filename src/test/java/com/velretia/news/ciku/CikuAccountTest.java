/*
 * Drives the ciku account screens under Robolectric and checks both where each screen leads and
 * what the stub server holds afterwards. Tests type into views, click them with Harness.click, and
 * read the next started intent from the activity's shadow to see where navigation went.
 * Server-side effects such as SMS codes, new users and finished screens are polled with
 * Harness.waitFor, because requests finish asynchronously. checkCaptcha walks the phone-code steps
 * shared by registration and password reset, and login calls the login API directly to prove which
 * password works.
 */
package com.velretia.news.ciku;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.velretia.model.ciku.model.UserModel;
import com.velretia.model.ciku.net.request.LoginReq;
import com.velretia.news.Harness;
import com.velretia.news.R;
import com.velretia.news.ui.activity.CikuIntroActivity;
import com.velretia.news.ui.activity.EditEntryActivity;
import com.velretia.news.ui.activity.ForgotPasswordCiku1Activity;
import com.velretia.news.ui.activity.ForgotPasswordCiku2Activity;
import com.velretia.news.ui.activity.LoginCikuActivity;
import com.velretia.news.ui.activity.RegistCikuActivity;
import com.velretia.news.ui.activity.RegistCikuNextActivity;
import com.velretia.news.util.CikuSpUtil;
import com.velretia.stubserver.CikuData;
import com.velretia.stubserver.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.velretia.news.Harness.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ciku intro's gate, registering, logging in and resetting the password.
 */
@RunWith(RobolectricTestRunner.class)
public class CikuAccountTest {

    @Before
    public void setUp() throws Exception {
        Ciku.start();
    }

    /**
     * Takes the next started intent off the shadow's queue, so each call returns a different
     * intent, or null once none remain.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Through the screen's get-code button and the image code dialog to the SMS code that the
     * server sent to the phone, typed in, then on to the captcha check.
     */
    private static Intent checkCaptcha(Activity activity, String phone) throws Exception {
        ((TextView) activity.findViewById(R.id.text_phone)).setText(phone);
        // The image code is read from the stub's Users record, so the dialog's submit is accepted
        // and the server sends an SMS code.
        click(activity.findViewById(R.id.text_get_code));
        Dialog dialog = Ciku.dialogWith(R.id.edit_imgcode);
        ((TextView) dialog.findViewById(R.id.edit_imgcode)).setText(Users.get().imageCode);
        click(dialog.findViewById(R.id.textSubmit));
        // The SMS code exists only after the server has handled the request, so the test waits for
        // it before typing it in.
        Harness.waitFor(() -> Users.get().smsCodes.containsKey(phone));
        ((TextView) activity.findViewById(R.id.text_code)).setText(Users.get().smsCodes.get(phone));
        click(activity.findViewById(R.id.text_submit));
        // A one-element array lets the lambda keep the intent it found, because a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        // Polled because submitting the code is checked on the server before the next screen is
        // started.
        Harness.waitFor(() -> (started[0] = next(activity)) != null);
        return started[0];
    }

    @Test
    public void introGoesToLoginUntilLoggedInThenToTheDashboard() {
        // Before Ciku.login, both intro buttons lead to the account screens; after it, the login
        // button leads to EditEntryActivity instead.
        CikuIntroActivity activity = Robolectric.buildActivity(CikuIntroActivity.class).setup().get();
        click(activity.findViewById(R.id.text_regist));
        assertEquals(RegistCikuActivity.class.getName(), next(activity).getComponent().getClassName());
        click(activity.findViewById(R.id.text_login));
        assertEquals(LoginCikuActivity.class.getName(), next(activity).getComponent().getClassName());

        Ciku.login();
        click(activity.findViewById(R.id.text_login));
        assertEquals(EditEntryActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void registeringWithTheCodesMakesAnAccountThatLogsIn() throws Exception {
        // A phone other than Ciku.PHONE, which already has an account, so that registration can
        // create a new user.
        String phone = "13900000009";
        RegistCikuActivity regist = Robolectric.buildActivity(RegistCikuActivity.class).setup().get();
        Intent intent = checkCaptcha(regist, phone);
        assertEquals(RegistCikuNextActivity.class.getName(), intent.getComponent().getClassName());

        RegistCikuNextActivity activity = Robolectric.buildActivity(RegistCikuNextActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.edit_password)).setText("abc123");
        ((TextView) activity.findViewById(R.id.edit_password_confirm)).setText("abc123");
        click(activity.findViewById(R.id.text_submit));
        // Submitting the password step shows the user-info fragment, which is index 1 in the
        // fragment manager, so its fields are found through its view.
        Fragment userInfo = activity.getSupportFragmentManager().getFragments().get(1);
        ((TextView) userInfo.getView().findViewById(R.id.edit_name)).setText("编辑乙");
        ((TextView) userInfo.getView().findViewById(R.id.edit_qq)).setText("20002");
        click(userInfo.getView().findViewById(R.id.text_submit));

        // The user is created asynchronously, so the test waits for it before checking the name.
        Harness.waitFor(() -> CikuData.get().userByPhone(phone) != null);
        assertEquals("编辑乙", CikuData.get().userByPhone(phone).name);
        Harness.waitFor(activity::isFinishing);
        assertEquals(LoginCikuActivity.class.getName(), next(activity).getComponent().getClassName());
        // An error code of 0 means the login succeeded, so the new account works with the password
        // set during registration.
        assertEquals(0, login(phone, "abc123"));
    }

    /** Recreated on each step (a rotation), the registration still goes through with its password. */
    @Test
    public void registeringSurvivesRecreationOnEachStep() throws Exception {
        String phone = "13900000008";
        Intent intent = checkCaptcha(Robolectric.buildActivity(RegistCikuActivity.class).setup().get(), phone);
        // recreate() rebuilds the activity the way a rotation would, so the password is typed into
        // the rebuilt instance.
        ActivityController<RegistCikuNextActivity> controller =
                Robolectric.buildActivity(RegistCikuNextActivity.class, intent).setup().recreate();
        ((TextView) controller.get().findViewById(R.id.edit_password)).setText("abc123");
        ((TextView) controller.get().findViewById(R.id.edit_password_confirm)).setText("abc123");
        click(controller.get().findViewById(R.id.text_submit));
        // The activity is rebuilt again after the password step, so the password has to survive in
        // saved state for the final login to return 0.
        RegistCikuNextActivity activity = controller.recreate().get();
        View userInfo = activity.getSupportFragmentManager().getFragments().get(1).getView();
        ((TextView) userInfo.findViewById(R.id.edit_name)).setText("编辑丙");
        ((TextView) userInfo.findViewById(R.id.edit_qq)).setText("30003");
        click(userInfo.findViewById(R.id.text_submit));
        Harness.waitFor(() -> CikuData.get().userByPhone(phone) != null);
        assertEquals(0, login(phone, "abc123"));
    }

    @Test
    public void registeringAPhoneThatHasAnAccountSaysSoAndHidesTheSpinner() throws Exception {
        RegistCikuActivity regist = Robolectric.buildActivity(RegistCikuActivity.class).setup().get();
        ((TextView) regist.findViewById(R.id.text_phone)).setText(Ciku.PHONE);
        // Ciku.PHONE already has an account, so the code request is refused. The test waits for
        // that toast and then checks that the loading dialog was dismissed.
        click(regist.findViewById(R.id.text_get_code));
        Harness.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachRegistrationsPasswordStepShowsItsOwnPhone() {
        // Two screens are built in turn from intents with different phones, and each must show its
        // own. The first is destroyed before the second is built.
        for (String phone : new String[] {"13900000008", "13900000009"}) {
            ActivityController<RegistCikuNextActivity> controller = Robolectric.buildActivity(RegistCikuNextActivity.class,
                    new Intent().putExtra("phone", phone).putExtra("token", "token")).setup();
            assertEquals(phone, ((TextView) controller.get().findViewById(R.id.text_phone)).getText().toString());
            controller.pause().stop().destroy();
        }
    }

    /**
     * Logs in through the model's blocking call and returns only the error code: 0 on success, and
     * -1 for a wrong password, as the reset test expects.
     */
    private static int login(String phone, String password) {
        LoginReq req = new LoginReq();
        req.setUsername(phone);
        req.setPassword(password);
        req.setPhoneID("ciku-test-device");
        return new UserModel().loginCiku(req).toBlocking().first().getError();
    }

    @Test
    public void loggingInKeepsTheUserAndOpensTheDashboard() throws Exception {
        LoginCikuActivity activity = Robolectric.buildActivity(LoginCikuActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.edit_user_name)).setText(Ciku.PHONE);
        ((TextView) activity.findViewById(R.id.edit_password)).setText(Ciku.PASSWORD);
        click(activity.findViewById(R.id.btn_login));

        // The login screen finishes itself after a successful login, so the saved login and the
        // next intent are checked only after that.
        Harness.waitFor(activity::isFinishing);
        assertTrue(CikuSpUtil.isLogin());
        assertEquals(EditEntryActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void resettingThePasswordWithTheCodesChangesIt() throws Exception {
        ForgotPasswordCiku1Activity step1 = Robolectric.buildActivity(ForgotPasswordCiku1Activity.class).setup().get();
        Intent intent = checkCaptcha(step1, Ciku.PHONE);
        assertEquals(ForgotPasswordCiku2Activity.class.getName(), intent.getComponent().getClassName());

        ForgotPasswordCiku2Activity activity = Robolectric.buildActivity(ForgotPasswordCiku2Activity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.edit_password)).setText("newpass");
        ((TextView) activity.findViewById(R.id.edit_password_confirm)).setText("newpass");
        click(activity.findViewById(R.id.text_submit));

        Harness.waitFor(activity::isFinishing);
        // After the reset the new password logs in with 0, and the old one now gets -1.
        assertEquals(0, login(Ciku.PHONE, "newpass"));
        assertEquals(-1, login(Ciku.PHONE, Ciku.PASSWORD));
    }
}
