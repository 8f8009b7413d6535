/*
 * Drives the app's account screens under Robolectric against a local stub server that Harness
 * starts before every test, then checks both sides: the app through SharePreferencesUtil,
 * CustomApplication.user, sent broadcasts and started intents, and the server through the Users
 * records. Each test builds activities as the app would start them, often passing the intent one
 * screen started into the next, and polls with Harness.waitFor until network replies arrive. setUp
 * clears the static user and fixes ANDROID_ID, because the server links third-party logins made
 * from the same device id. Helpers fetch SMS codes through the captcha dialog, find the latest
 * broadcast of an action and call UserApi directly.
 */
package com.velretia.news.ui.activity;

import static com.velretia.news.Harness.click;
import static com.velretia.news.Harness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.velretia.model.api.UserApi;
import com.velretia.model.entity.User;
import com.velretia.model.net.RetrofitUtil;
import com.velretia.model.net.response.LoginResp;
import com.velretia.news.CustomApplication;
import com.velretia.news.Harness;
import com.velretia.news.R;
import com.velretia.news.util.SharePreferencesUtil;
import com.velretia.news.wxapi.WXEntryActivity;
import com.velretia.stubserver.Images;
import com.velretia.stubserver.NewsData;
import com.velretia.stubserver.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import okhttp3.FormBody;

import rx.Observable;

/**
 * The account jobs: each screen started as the app starts it, against the replacement
 * server's account routes.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Written as ANDROID_ID before every test; third-party logins made under the same id end up on
     * one account, and switching to "device-b" yields a separate one.
     */
    private static final String DEVICE = "device-a";
    private Application app;

    @Before
    public void setUp() throws Exception {
        Harness.startServer();
        app = RuntimeEnvironment.getApplication();
        // The logged-in user is a static field, so clearing it makes every test start logged out
        // whatever an earlier test left behind.
        CustomApplication.user = null;
        setDevice(DEVICE);
    }

    @Test
    public void loginWithPhoneAndPassword() throws Exception {
        // setup() runs create, start and resume, so the views exist before the test types into
        // them.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.edit_phone, "13800000001");
        type(activity, R.id.edit_password, "123456");
        click(activity.findViewById(R.id.btn_login));
        // The login reply arrives asynchronously; the screen finishing is the sign it succeeded.
        Harness.waitFor(activity::isFinishing);

        assertTrue(SharePreferencesUtil.isLogin());
        assertEquals("读者甲", SharePreferencesUtil.getUserInfo().getNickname());
        // The login screen announces success with a "login_success" broadcast that carries the
        // User as a serializable extra.
        Intent broadcast = lastBroadcast("login_success");
        assertEquals("1", ((User) broadcast.getSerializableExtra("user")).getId());
    }

    @Test
    public void loginRefusesAnEmptyOrWrongPassword() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ten digits fail the local phone check, so the toast is already shown on return from
        // click and no wait is needed.
        type(activity, R.id.edit_phone, "1380000000");
        click(activity.findViewById(R.id.btn_login));
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        // With a valid phone the next local check is the empty password, again answered without a
        // request.
        type(activity, R.id.edit_phone, "13800000001");
        click(activity.findViewById(R.id.btn_login));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // A wrong password passes the local checks and reaches the server, so the test waits for
        // the refusal toast and then confirms nothing was saved and the screen stayed open.
        type(activity, R.id.edit_password, "000000");
        click(activity.findViewById(R.id.btn_login));
        Harness.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(SharePreferencesUtil.isLogin());
    }

    /** WeChat (through WXEntryActivity) and QQ make new accounts; Weibo on the WeChat device binds to it. */
    @Test
    public void loginWithWeChatWeiboAndQQ() throws Exception {
        LoginActivity wechat = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(wechat.findViewById(R.id.llayout_wechat_login));
        // The WeChat button starts WXEntryActivity; building it from that exact started intent is
        // what completes the WeChat login here.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Harness.waitFor(wechat::isFinishing);
        User user = SharePreferencesUtil.getUserInfo();
        assertTrue(user.getNickname().startsWith("wx_"));

        LoginActivity weibo = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(weibo.findViewById(R.id.llayout_sina_login));
        // The Weibo path opens a dialog asynchronously; the wait is for the dialog whose content
        // has a btn_login, which confirms the login.
        Harness.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_login) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_login));
        Harness.waitFor(weibo::isFinishing);
        Users.User account = Users.get().byId(user.getId());
        // The server record of the WeChat account now holds both the "wechat" and the "blog"
        // entries, and the app keeps the same user id.
        assertTrue(account.thirds.containsKey("wechat") && account.thirds.containsKey("blog"));
        assertEquals(user.getId(), SharePreferencesUtil.getUserInfo().getId());

        // A new device id means the QQ login does not find the WeChat account and creates a new
        // one.
        setDevice("device-b");
        LoginActivity qq = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(qq.findViewById(R.id.llayout_qq_login));
        Harness.waitFor(qq::isFinishing);
        User qqUser = SharePreferencesUtil.getUserInfo();
        assertTrue(qqUser.getNickname().startsWith("qq_"));
        assertTrue(Users.get().byId(qqUser.getId()).thirds.containsKey("qq"));
    }

    @Test
    public void registerWithCaptchaSmsCodeAndProfile() throws Exception {
        // RegistActivity is opened with "from" set to "regist"; the bind-phone test instead
        // reaches it through the intent UserInfoActivity starts.
        Intent intent = new Intent(app, RegistActivity.class).putExtra("from", "regist");
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
        type(regist, R.id.edit_phone, "13900000009");
        String code = askSmsCode(regist.findViewById(R.id.txt_get_checkcode), "13900000009");
        // Asking for the SMS code stores a send time in the app's preferences; the check only
        // needs it to be positive.
        assertTrue(app.getSharedPreferences("yxnews_sp_send_message", 0)
                .getLong("yxnews_sp_key_send_message_time", 0) > 0);
        type(regist, R.id.edit_check_code, code);
        click(regist.findViewById(R.id.btn_submit));
        Harness.waitFor(regist::isFinishing);

        // RegistNextActivity is built from the intent RegistActivity started, so whatever it put
        // in that intent reaches the next step.
        RegistNextActivity next = Robolectric.buildActivity(RegistNextActivity.class,
                shadowOf(regist).getNextStartedActivity()).setup().get();
        type(next, R.id.edit_nickname, "新读者");
        type(next, R.id.edit_password, "abc123");
        type(next, R.id.edit_password_confirm, "abc123");
        click(next.findViewById(R.id.btn_regist));

        RegistEndActivity end = Robolectric.buildActivity(RegistEndActivity.class,
                shadowOf(next).getNextStartedActivity()).setup().get();
        type(end, R.id.edit_age, "20");
        // Choosing the girl button is expected to be stored on the server as sex "2".
        click(end.findViewById(R.id.radiobutton_girl));
        type(end, R.id.edit_invitation_code, "YX0001");
        click(end.findViewById(R.id.btn_submit));
        Harness.waitFor(end::isFinishing);

        Users.User user = Users.get().byPhone("13900000009");
        assertEquals("新读者", user.nickname);
        assertEquals("abc123", user.password);
        assertEquals("2", user.sex);
        assertEquals("20", user.age);
        assertEquals("YX0001", user.invited_code);
        // User 1 starts at 300 points (the baseline ReadingTest relies on), so 350 means 50 points
        // were credited to user 1 when the new account entered YX0001.
        assertEquals(350, Users.get().byId("1").integral);
        assertEquals(user.id, SharePreferencesUtil.getUserInfo().getId());
    }

    /** Registering, not logged in, on a device whose account has no phone: that account gets the phone. */
    @Test
    public void registeringOnADeviceWithAThirdPartyAccountBindsThePhone() throws Exception {
        // Mapping the device to account 3 and marking the phone as already checked lets the test
        // start at the last registration step with the phone, nickname and password passed as
        // extras.
        Users.get().devices.put(DEVICE, "3");
        Users.get().checkedPhones.add("13900000003");
        Intent intent = new Intent(app, RegistEndActivity.class).putExtra("phone", "13900000003")
                .putExtra("nickname", "新读者").putExtra("password", "abc123");
        RegistEndActivity end = Robolectric.buildActivity(RegistEndActivity.class, intent).setup().get();
        type(end, R.id.edit_age, "20");
        click(end.findViewById(R.id.btn_submit));
        // Submitting on a device whose account has no phone brings up a dialog; its btn_login
        // confirms the binding.
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_login));
        Harness.waitFor(end::isFinishing);

        // The existing account 3 takes the phone and password instead of a new account being
        // created, and the login broadcast carries id 3.
        assertEquals("13900000003", Users.get().byId("3").phone);
        assertEquals("abc123", Users.get().byId("3").password);
        assertEquals("3", ((User) lastBroadcast("login_success").getSerializableExtra("user")).getId());
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(activity, R.id.edit_phone, "13800000001");
        // askSmsCode returns the code the server generated for this phone, which is what the form
        // needs.
        type(activity, R.id.edit_code, askSmsCode(activity.findViewById(R.id.text_get_code), "13800000001"));
        type(activity, R.id.edit_password, "newpass1");
        click(activity.findViewById(R.id.text_submit));
        Harness.waitFor(activity::isFinishing);

        assertEquals("newpass1", Users.get().byId("1").password);
    }

    @Test
    public void bindPhoneToAThirdPartyAccount() throws Exception {
        // Logs in over the API with openid set to DEVICE; the assertions below show this yields
        // account 3, which has no phone yet.
        signIn(api().loginThrid(form("action", "qq", "id", "QQ0003", "openid", DEVICE,
                "nickname", "QQ读者", "portrait", "")));
        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        type(activity, R.id.edit_phone, "13900000003");
        type(activity, R.id.edit_password, "abc123");
        click(activity.findViewById(R.id.btn_submit));
        Harness.waitFor(activity::isFinishing);

        assertEquals("13900000003", Users.get().byId("3").phone);
        assertEquals("13900000003", CustomApplication.user.getPhone());
        assertEquals("13900000003", SharePreferencesUtil.getUserInfo().getPhone());

        // the other path: a new QQ account's profile, 去绑定, the SMS check, then RegistNextActivity
        setDevice("device-b");
        LoginActivity qq = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(qq.findViewById(R.id.llayout_qq_login));
        Harness.waitFor(qq::isFinishing);
        CustomApplication.user = (User) lastBroadcast("login_success").getSerializableExtra("user"); // as MainActivity keeps it
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The profile screen loads the user asynchronously; a non-empty nickname shows the load
        // finished before the form is edited.
        Harness.waitFor(() -> ((TextView) info.findViewById(R.id.txt_nickname)).getText().length() > 0);
        type(info, R.id.edit_invitation_code, "YX0001");
        click(info.findViewById(R.id.btn_submit));
        // In this dialog btn_cancel is the choice that starts RegistActivity, as the next started
        // intent shows.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        type(regist, R.id.edit_phone, "13900000004");
        type(regist, R.id.edit_check_code, askSmsCode(regist.findViewById(R.id.txt_get_checkcode), "13900000004"));
        click(regist.findViewById(R.id.btn_submit));
        Harness.waitFor(regist::isFinishing);
        RegistNextActivity next = Robolectric.buildActivity(RegistNextActivity.class,
                shadowOf(regist).getNextStartedActivity()).setup().get();
        type(next, R.id.edit_password, "abc123");
        type(next, R.id.edit_password_confirm, "abc123");
        click(next.findViewById(R.id.btn_regist));
        Harness.waitFor(next::isFinishing);
        // The phone lands on the QQ account that was logged in, not on a new account.
        assertEquals("13900000004", Users.get().byId(CustomApplication.user.getId()).phone);
        assertEquals("13900000004", SharePreferencesUtil.getUserInfo().getPhone());
    }

    @Test
    public void changePhoneAfterThePasswordCheck() throws Exception {
        // Harness.login logs user 1 in before the screen is built, so the screen shows that user's
        // phone.
        Harness.login("13800000001", "123456");
        ChangePhoneActivity activity = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        assertEquals("13800000001", ((TextView) activity.findViewById(R.id.txt_phone)).getText().toString());
        type(activity, R.id.edit_password, "123456");
        click(activity.findViewById(R.id.btn_submit));
        // Only after the password check succeeds does the screen show the code field, so its
        // appearance is the signal to go on.
        Harness.waitFor(() -> activity.findViewById(R.id.txt_get_code) != null);

        type(activity, R.id.edit_phone, "13900000001");
        type(activity, R.id.edit_code, askSmsCode(activity.findViewById(R.id.txt_get_code), "13900000001"));
        click(activity.findViewById(R.id.btn_submit));
        Harness.waitFor(activity::isFinishing);

        assertEquals("13900000001", Users.get().byId("1").phone);
        assertEquals("13900000001", SharePreferencesUtil.getUserInfo().getPhone());
    }

    @Test
    public void editProfileWithANewAvatar() throws Exception {
        Harness.login("13800000001", "123456");
        // The camera option is taken only with mounted external storage, so the state is set
        // before the screen is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Set on the server before the screen loads, so the profile it fetches already has an
        // invitation code.
        Users.get().byId("1").invited_code = "YX0002";
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        EditText nickname = activity.findViewById(R.id.txt_nickname);
        Harness.waitFor(() -> "读者甲".equals(nickname.getText().toString()));

        click(activity.findViewById(R.id.img_user_pic));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.camera));
        // The camera intent carries the output file in EXTRA_OUTPUT; writing a PNG there and
        // returning RESULT_OK with no data is how a camera app that saved to that file replies.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(photo.getPath()).toPath(), Images.png("camera"));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        nickname.setText("甲读者");
        click(activity.findViewById(R.id.radiobutton_girl));
        click(activity.findViewById(R.id.btn_submit));
        Users.User user = Users.get().byId("1");
        // The avatar upload finishes after the screen does, so the wait also needs the server's
        // new portrait URL to match the one saved locally.
        Harness.waitFor(() -> activity.isFinishing() && user.portrait_url != null
                && user.portrait_url.equals(SharePreferencesUtil.getUserInfo().getPortrait_url()));

        assertEquals("甲读者", user.nickname);
        assertEquals("2", user.sex);
        assertEquals("甲读者", SharePreferencesUtil.getUserInfo().getNickname());
    }

    @Test
    public void aCameraAvatarIsUploadedAfterTheProfileScreenWasRecreated() throws Exception {
        Harness.login("13800000001", "123456");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The controller is kept so the same activity can be recreated below.
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
        click(controller.get().findViewById(R.id.img_user_pic));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.camera));
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(photo.getPath()).toPath(), Images.png("camera"));
        // recreate destroys the screen and builds a new one; the camera result is delivered only
        // to the new instance, so the upload can only happen if the photo's target survives the
        // recreation.
        UserInfoActivity activity = controller.recreate().get();
        EditText nickname = activity.findViewById(R.id.txt_nickname);
        Harness.waitFor(() -> "读者甲".equals(nickname.getText().toString()));
        // The result is delivered after the new instance has loaded the profile, as it would after
        // a real configuration change.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        click(activity.findViewById(R.id.btn_submit));
        Users.User user = Users.get().byId("1");
        Harness.waitFor(() -> user.portrait_url != null
                && user.portrait_url.equals(SharePreferencesUtil.getUserInfo().getPortrait_url()));
    }

    @Test
    public void settingsLinksAndLogout() throws Exception {
        Harness.login("13800000001", "123456");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The settings screen shows the logged-in user's id, 1 for this account.
        assertEquals("1", ((TextView) activity.findViewById(R.id.text_userid)).getText().toString());
        click(activity.findViewById(R.id.text_change_phone));
        assertEquals(ChangePhoneActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(activity.findViewById(R.id.text_setting));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        CompoundButton push = settings.findViewById(R.id.switch_push);
        assertTrue(push.isChecked());
        click(push);
        // The push switch starts checked; one click writes false, and the default of true in the
        // read makes a missing write fail the check.
        assertFalse(app.getSharedPreferences("sp_push", 0).getBoolean("sp_key_accept_push", true));

        click(activity.findViewById(R.id.text_logout));
        // The logout confirmation dialog confirms with its btn_login.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_login));
        Harness.waitFor(activity::isFinishing);
        assertNull(CustomApplication.user);
        assertFalse(SharePreferencesUtil.isLogin());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After logout the server session is gone too: a direct getUserInfo call answers with
        // error -1001, the expired-login code.
        assertEquals(-1001, api().getUserInfo().toBlocking().first().getError());
    }

    @Test
    public void sendSuggestion() throws Exception {
        Harness.login("13800000001", "123456");
        SuggestActivity activity = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        type(activity, R.id.edit_suggest, "希望增加夜间模式");
        // The counter shows typed characters over the limit: the eight-character suggestion gives
        // "8/150".
        assertEquals("8/150", ((TextView) activity.findViewById(R.id.text_count)).getText().toString());
        type(activity, R.id.edit_qq, "12345");
        click(activity.findViewById(R.id.text_submit));
        Harness.waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("希望增加夜间模式", Users.get().feedback.get(0).get("content"));
        assertEquals("1", Users.get().feedback.get(0).get("uid"));
        assertEquals("12345", Users.get().feedback.get(0).get("qq"));
        // The feedback request also carries the app's version, which the server records as "1.0".
        assertEquals("1.0", Users.get().feedback.get(0).get("app_version"));
    }

    @Test
    public void aboutOffersTheNewVersionAndTheAgreement() throws Exception {
        // Raising the server's version makes the about screen see a newer release than the
        // installed app.
        NewsData.get().app.versionCode = 2;
        NewsData.get().app.version = "2.0";
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView check = activity.findViewById(R.id.txt_check_version);
        // The version check is asynchronous; the button is enabled only once its reply has
        // arrived.
        Harness.waitFor(check::isEnabled);
        assertEquals("更新到版本 v2.0", check.getText().toString());

        click(check);
        // The positive button of the update dialog starts an intent whose data is the server's
        // app_url.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(NewsData.get().app.app_url, shadowOf(activity).getNextStartedActivity().getDataString());

        click(activity.findViewById(R.id.text_xieyi));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The agreement link opens WebActivity with the page address in the "url" extra.
        assertEquals("http://test-newsapi.example/app/agreement.html", web.getStringExtra("url"));
    }

    private void setDevice(String id) {
        // Robolectric keeps secure settings per test, so this write is what the app reads back as
        // the device id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** Asks for an SMS code as a person does: the captcha image's code in its dialog, then send. */
    private static String askSmsCode(View getCode, String phone) throws Exception {
        // The countdown text beginning with "剩余" is the sign that the send request succeeded; the
        // code is then read from the server's map, which gives null for a phone never sent a code.
        click(getCode);
        // The captcha dialog opens after its image request, so the wait requires it to be showing
        // and not just created.
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_imgcode)).setText(Users.get().imageCode);
        click(dialog.findViewById(R.id.textSubmit));
        Harness.waitFor(() -> ((TextView) getCode).getText().toString().startsWith("剩余"));
        return Users.get().smsCodes.get(phone);
    }

    private Intent lastBroadcast(String action) {
        // Broadcasts are kept in send order, so the last match wins; the result is null when no
        // broadcast had the action.
        Intent last = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    private static UserApi api() {
        // Builds a UserApi with the app's Retrofit setup, so direct calls share its client and
        // session cookie.
        return RetrofitUtil.createApi(UserApi.class);
    }

    /**
     * Takes alternating names and values: form("a", "1", "b", "2") gives a=1 and b=2; an odd count
     * throws on the missing value.
     */
    private static FormBody form(String... pairs) {
        FormBody.Builder builder = new FormBody.Builder();
        for (int i = 0; i < pairs.length; i += 2) {
            builder.add(pairs[i], pairs[i + 1]);
        }
        return builder.build();
    }

    /** Logs in on the server (the client keeps its cookie) and in the app, as the login screen leaves it. */
    private static void signIn(Observable<LoginResp> login) {
        // Blocks for the first reply and keeps its data; an error reply makes toBlocking rethrow
        // and fails the test.
        User user = login.toBlocking().first().getData();
        CustomApplication.user = user;
        SharePreferencesUtil.saveUserInfo(user);
    }
}
