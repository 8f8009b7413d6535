/*
 * Exercises the tuku picture screens end to end under Robolectric against a local server whose
 * state is read through TukuData, starting the server before each test. Helpers find views inside
 * dialogs, lists and nested fragments, log in the seeded user through the API, answer camera and
 * picker requests by writing files and feeding results back through the activity shadow, and run
 * the upload service by hand. Tests chain screens by taking the next started intent from one
 * activity and building the target activity from it. They wait with Harness.waitFor wherever a
 * network answer must arrive before a view or the server data can be checked.
 */
package com.velretia.news.tuku;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.velretia.news.Harness;
import com.velretia.news.R;
import com.velretia.news.tuku.activity.AllLocalPhotoActivity;
import com.velretia.news.tuku.activity.LocalPhotoActivity;
import com.velretia.news.tuku.activity.LoginTukuActivity;
import com.velretia.news.tuku.activity.MyPhotoFoldersActivity;
import com.velretia.news.tuku.activity.OnlinePhotoActivity;
import com.velretia.news.tuku.activity.OnlinePhotoPageActivity;
import com.velretia.news.tuku.activity.OnlineTukuPhotoActivity;
import com.velretia.news.tuku.activity.PhotoActivity;
import com.velretia.news.tuku.activity.PhotoFoldersActivity;
import com.velretia.news.tuku.activity.RegistTukuActivity;
import com.velretia.news.tuku.activity.RegistTukuNextActivity;
import com.velretia.news.tuku.activity.ShenheActivity;
import com.velretia.news.tuku.activity.TixianActivity;
import com.velretia.news.tuku.activity.TuigaoActivity;
import com.velretia.news.tuku.activity.TukuActivity;
import com.velretia.news.tuku.activity.TukuIntroActivity;
import com.velretia.news.tuku.activity.TukuPhotoFoldersActivity;
import com.velretia.news.tuku.activity.UploadPhotoActivity;
import com.velretia.news.tuku.activity.UploadSuccessActivity;
import com.velretia.news.tuku.activity.UserInfoActivity;
import com.velretia.news.tuku.activity.YXTukuActivity;
import com.velretia.news.tuku.fragment.CameraFragment;
import com.velretia.news.tuku.fragment.TukuKeywordFragment;
import com.velretia.news.tuku.fragment.UserTukuFragment;
import com.velretia.news.tuku.fragment.YXTukuKeywordFragment;
import com.velretia.news.tuku.fragment.YXTukuThemeFragment;
import com.velretia.news.tuku.service.UploadPhotoIntentService;
import com.velretia.news.tuku.util.PhotoUtil;
import com.velretia.news.ui.activity.CropImageActivity;
import com.velretia.news.util.TukuSpUtil;
import com.velretia.stubserver.TukuData;
import com.velretia.tukumodel.api.UserApi;
import com.velretia.tukumodel.db.TukuPhotoDao;
import com.velretia.tukumodel.entity.TukuPhoto;
import com.velretia.tukumodel.net.TukuRetrofitUtil;
import com.velretia.tukumodel.net.response.LoginResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.FormBody;

import static com.velretia.news.Harness.click;
import static com.velretia.news.Harness.text;
import static com.velretia.news.Harness.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tuku jobs against the replacement server (TukuRoutes, section "tuku" of data.json).
 */
@RunWith(RobolectricTestRunner.class)
public class TukuJobsTest {

    @Before
    public void setUp() throws Exception {
        Harness.startServer();
    }

    /** The view with that id in the dialog shown last (content set on its window), or null. */
    static View dialogView(int id) {
        // Robolectric records the last dialog created; its content is reached through the window's
        // decor view. Null is returned while no dialog exists yet, so waitFor can keep polling.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.getWindow().getDecorView().findViewById(id);
    }

    /** Logs in the seeded user the way LoginTukuActivity does: session on the tuku client, user kept. */
    static void login() {
        // Posts the seeded phone and password as a form, blocks for the first answer and saves the
        // returned user, so screens built afterwards start logged in.
        LoginResp resp = TukuRetrofitUtil.createApi(UserApi.class).login(new FormBody.Builder()
                .add("phone", "13900000001").add("pwd", "abc123").build()).toBlocking().first();
        TukuSpUtil.saveUserInfo(resp.getUser());
    }

    /** The row at position of the list under parent. */
    static View row(View parent, int position) {
        // Every list screen used here puts its list under the id recyclerview; Harness.row picks
        // the row at position.
        return Harness.row(parent.findViewById(R.id.recyclerview), position);
    }

    static int rows(View parent) {
        // Counts the adapter's items rather than laid-out views, so waiting on this waits for the
        // data to load.
        return ((RecyclerView) parent.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Searches the top-level fragments and one level of their child fragments and returns the
        // first instance of type. Deeper nesting is not searched, and finding no match fails the
        // test.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return type.cast(child);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** TukuActivity's bottom bar (its fragments have views with the same ids). */
    static View bar(TukuActivity activity) {
        // The bar is taken as the child at index 1 of the pager's parent, so this depends on the
        // layout keeping that order.
        return ((ViewGroup) activity.findViewById(R.id.viewpager).getParent()).getChildAt(1);
    }

    /** The "me" page of a new TukuActivity (logged in). */
    static View userPage(TukuActivity tuku) {
        click(bar(tuku).findViewById(R.id.text_user_ciku));
        return fragment(tuku, UserTukuFragment.class).getView();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails first if the intent targets a different class, so a wrong navigation shows up as
        // such rather than as a broken screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Answers the camera that activity started: the photo is written where the camera was told to. */
    static byte[] shoot(Activity activity, int size) throws IOException {
        // Takes the pending for-result request, which must be an image capture, and reads the
        // output URI the app gave the camera.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Random bytes of the given size are written as the picture so that later checks can
        // compare exact contents; they are returned for that purpose.
        byte[] bytes = new byte[size];
        new Random().nextBytes(bytes);
        Files.write(new File(output.getPath()).toPath(), bytes);
        // Sends RESULT_OK with no data intent, the way a camera that writes to EXTRA_OUTPUT does,
        // so the activity has to read the file itself.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return bytes;
    }

    /** The media store as the picker's answer is looked up in: one picture, at path. */
    static class PickedPicture extends ContentProvider {
        /**
         * The file whose path every query reports.
         */
        final File path;

        PickedPicture(File path) {
            this.path = path;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers every query with one row that holds only the DATA column, set to path,
            // whatever the uri, projection or selection. This is how the picked content URI
            // resolves to a file.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path.getPath()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Takes the next started intent off the queue, so each call returns a different one, or null
     * once none remain.
     */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void introLeadsToRegisterAndLogin() {
        TukuIntroActivity activity = Robolectric.buildActivity(TukuIntroActivity.class).setup().get();
        click(activity.findViewById(R.id.text_regist));
        assertEquals(RegistTukuActivity.class.getName(), next(activity).getComponent().getClassName());
        click(activity.findViewById(R.id.text_login));
        assertEquals(LoginTukuActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void registersWithImageAndSmsCodes() throws Exception {
        RegistTukuActivity activity = Robolectric.buildActivity(RegistTukuActivity.class).setup().get();
        type(activity, R.id.text_phone, "13900000009");
        click(activity.findViewById(R.id.text_get_code));
        Harness.waitFor(() -> dialogView(R.id.edit_imgcode) != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.edit_imgcode)).setText("x" + TukuData.get().imageCode);
        click(dialog.findViewById(R.id.textSubmit));
        Harness.waitFor(() -> "图片验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TukuData.get().smsCodes.isEmpty());

        // A second request fetches a fresh image code; the wait covers both the new code and the
        // dialog being shown again.
        click(activity.findViewById(R.id.text_get_code));
        Harness.waitFor(() -> TukuData.get().imageCode != null && dialog.isShown());
        ((EditText) dialog.findViewById(R.id.edit_imgcode)).setText(TukuData.get().imageCode);
        click(dialog.findViewById(R.id.textSubmit));
        Harness.waitFor(() -> TukuData.get().smsCodes.containsKey("13900000009"));
        type(activity, R.id.text_code, TukuData.get().smsCodes.get("13900000009"));
        click(activity.findViewById(R.id.text_submit));

        // Built from the intent the code step started, so the phone and code arrive as extras.
        RegistTukuNextActivity next = Robolectric.buildActivity(RegistTukuNextActivity.class, next(activity)).setup().get();
        type(next, R.id.edit_password, "pw9999");
        type(next, R.id.edit_password_confirm, "pw9999");
        click(next.findViewById(R.id.text_submit));
        // After the password submit the user-info step is showing, so the name and QQ fields are
        // found from the activity. The submit button is taken from the fragment at index 1,
        // because the same id is also used by the password step.
        type(next, R.id.edit_name, "赵九");
        type(next, R.id.edit_qq, "99999");
        View userInfo = next.getSupportFragmentManager().getFragments().get(1).getView();
        click(userInfo.findViewById(R.id.text_submit));
        Harness.waitFor(() -> shadowOf(next).peekNextStartedActivity() != null);
        assertEquals(LoginTukuActivity.class.getName(), next(next).getComponent().getClassName());
        // The server record holds the chosen password and real name, which shows that both steps
        // reached it.
        TukuData.User user = TukuData.get().userByPhone("13900000009");
        assertEquals("pw9999", user.password);
        assertEquals("赵九", user.realname);
    }

    @Test
    public void registeringAgainShowsTheNewPhone() {
        for (String phone : new String[]{"13900000008", "13900000009"}) {
            // Each intent carries its own phone; the screen must show that phone, not one left
            // over from an earlier registration.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistTukuNextActivity.class)
                    .putExtra("phone", phone).putExtra("captcha", "1234");
            RegistTukuNextActivity next = Robolectric.buildActivity(RegistTukuNextActivity.class, intent).setup().get();
            assertEquals(phone, text(next.findViewById(android.R.id.content), R.id.text_phone));
            next.finish();
        }
    }

    /** Recreated on each step (a rotation), the registration still goes through with its password. */
    @Test
    public void registeringSurvivesRecreationOnEachStep() throws Exception {
        // The SMS code is put straight into the server, so the captcha in the intent matches
        // without going through the code screens.
        TukuData.get().smsCodes.put("13900000007", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistTukuNextActivity.class)
                .putExtra("phone", "13900000007").putExtra("captcha", "123456");
        ActivityController<RegistTukuNextActivity> controller =
                Robolectric.buildActivity(RegistTukuNextActivity.class, intent).setup().recreate();
        type(controller.get(), R.id.edit_password, "pw7777");
        type(controller.get(), R.id.edit_password_confirm, "pw7777");
        click(controller.get().findViewById(R.id.text_submit));
        RegistTukuNextActivity next = controller.recreate().get();
        type(next, R.id.edit_name, "钱七");
        type(next, R.id.edit_qq, "77777");
        click(next.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.text_submit));
        Harness.waitFor(() -> TukuData.get().userByPhone("13900000007") != null);
        assertEquals("pw7777", TukuData.get().userByPhone("13900000007").password);
    }

    @Test
    public void logsInAndOpensTuku() throws Exception {
        LoginTukuActivity activity = Robolectric.buildActivity(LoginTukuActivity.class).setup().get();
        type(activity, R.id.edit_user_name, "13900000001");
        // A wrong password shows the server's error toast and saves no user.
        type(activity, R.id.edit_password, "wrong");
        click(activity.findViewById(R.id.btn_login));
        Harness.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TukuSpUtil.getUserInfo());

        type(activity, R.id.edit_password, "abc123");
        click(activity.findViewById(R.id.btn_login));
        Harness.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(TukuActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals("拍客小林", TukuSpUtil.getUserInfo().getNickname());
    }

    @Test
    public void tukuHomeSwitchesTabsAndKeepsCameraShots() throws Exception {
        login();
        // The controller is kept so the activity can be paused, stopped and destroyed at the end.
        ActivityController<TukuActivity> controller = Robolectric.buildActivity(TukuActivity.class).setup();
        TukuActivity activity = controller.get();
        View bar = bar(activity);
        // The camera tab is selected at start; the upload tab shows page 1 of the pager.
        assertTrue(bar.findViewById(R.id.text_camera).isSelected());
        click(bar.findViewById(R.id.text_upload));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(bar.findViewById(R.id.text_upload).isSelected());
        View keywords = fragment(activity, TukuKeywordFragment.class).getView();
        // The keyword list loads asynchronously, and the test expects two rows, with 地铁 first.
        Harness.waitFor(() -> rows(keywords) == 2);
        assertEquals("地铁", text(row(keywords, 0), R.id.text));
        click(bar.findViewById(R.id.text_user_ciku));
        assertEquals("拍客小林", text(fragment(activity, UserTukuFragment.class).getView(), R.id.text_user_name));

        // The bar's image button starts the camera; the shot's bytes must then appear as an ImageD
        // blob in the local database.
        click(bar.findViewById(R.id.imageview));
        byte[] shot = shoot(activity, 3000);
        // A separate LiteOrm instance opened on the same database file reads back what the
        // activity stored.
        List<TukuActivity.ImageD> rows = LiteOrm.newSingleInstance(
                new DataBaseConfig(activity, "yxnews_liteorm.db")).query(TukuActivity.ImageD.class);
        assertArrayEquals(shot, rows.get(0).getBlob());
        controller.pause().stop().destroy();
    }

    @Test
    public void takesPhotosPreviewsAndKeepsThem() throws Exception {
        login();
        TukuActivity tuku = Robolectric.buildActivity(TukuActivity.class).setup().get();
        click(fragment(tuku, CameraFragment.class).getView().findViewById(R.id.text_camera));
        shoot(tuku, 2000);
        // After one shot the list has two rows: the picture, and at position 1 the row that starts
        // the camera again, which adds a third row.
        LocalPhotoActivity local = start(LocalPhotoActivity.class, next(tuku));
        View root = local.findViewById(android.R.id.content);
        Harness.waitFor(() -> rows(root) == 2);
        click(row(root, 1));
        byte[] second = shoot(local, 2000);
        Harness.waitFor(() -> rows(root) == 3);

        // The first row opens a preview for result. Deleting there finishes the preview, and its
        // result code is handed back to the list, which then drops that photo.
        click(row(root, 0));
        PhotoActivity photo = start(PhotoActivity.class, shadowOf(local).peekNextStartedActivityForResult().intent);
        click(photo.findViewById(R.id.image_delete));
        assertTrue(photo.isFinishing());
        shadowOf(local).receiveResult(shadowOf(local).getNextStartedActivityForResult().intent,
                shadowOf(photo).getResultCode(), null);
        assertEquals(2, rows(root));
        // Saving keeps the one remaining photo, the second shot, as a local record whose file
        // holds exactly those bytes.
        click(local.findViewById(R.id.text_save_to_local));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        AllLocalPhotoActivity all = Robolectric.buildActivity(AllLocalPhotoActivity.class).setup().get();
        View allRoot = all.findViewById(android.R.id.content);
        assertEquals(1, rows(allRoot));
        File kept = new TukuPhotoDao(all).queryAll().get(0).getFile();
        assertArrayEquals(second, Files.readAllBytes(kept.toPath()));
        // In edit mode a row click selects the row, and delete removes both the record and its
        // file.
        click(all.findViewById(R.id.text_edit));
        click(row(allRoot, 0));
        click(all.findViewById(R.id.text_delete));
        assertTrue(new TukuPhotoDao(all).queryAll().isEmpty());
        assertFalse(kept.exists());
    }

    /** The camera answered without writing its picture: saving keeps nothing. */
    @Test
    public void savingWithoutAPictureKeepsNothing() throws Exception {
        login();
        TukuActivity tuku = Robolectric.buildActivity(TukuActivity.class).setup().get();
        click(fragment(tuku, CameraFragment.class).getView().findViewById(R.id.text_camera));
        // RESULT_OK arrives although nothing was written at the output path.
        shadowOf(tuku).receiveResult(shadowOf(tuku).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        LocalPhotoActivity local = start(LocalPhotoActivity.class, next(tuku));
        // Waits for the loading dialog to close before pressing save.
        Harness.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(local.findViewById(R.id.text_save_to_local));
        assertTrue(new TukuPhotoDao(local).queryAll().isEmpty());
    }

    /** A photo kept locally, as LocalPhotoActivity saves it. */
    static TukuPhoto keep(int size) throws IOException {
        // Uses the app's own photo path and layout type 1, fills the file with random bytes and
        // then saves the record, as a kept photo would be.
        TukuPhoto photo = new TukuPhoto();
        photo.setFile(PhotoUtil.initPhotoPath());
        photo.setLayoutType(1);
        byte[] bytes = new byte[size];
        new Random().nextBytes(bytes);
        Files.write(photo.getFile().toPath(), bytes);
        new TukuPhotoDao(RuntimeEnvironment.getApplication()).save(photo);
        return photo;
    }

    /** From the local photos, ticks the first and picks the folder at position: the upload screen's intent. */
    static Intent pickFolder(int folder, String newFolder) throws Exception {
        AllLocalPhotoActivity all = Robolectric.buildActivity(AllLocalPhotoActivity.class).setup().get();
        click(all.findViewById(R.id.text_edit));
        click(row(all.findViewById(android.R.id.content), 0));
        click(all.findViewById(R.id.text_upload));
        MyPhotoFoldersActivity folders = start(MyPhotoFoldersActivity.class, next(all));
        View root = folders.findViewById(android.R.id.content);
        // The folder list is expected to hold three rows, and the row at position 2 opens the
        // new-folder dialog.
        Harness.waitFor(() -> rows(root) == 3);
        // Uploading with no folder selected is refused with a toast; this is checked on every
        // call.
        click(folders.findViewById(R.id.text_upload));
        assertEquals("请选择文件夹", ShadowToast.getTextOfLatestToast());
        if (newFolder != null) {
            click(row(root, 2));
            ((EditText) dialogView(R.id.edit_folder_name)).setText(newFolder);
            click(dialogView(R.id.btn_submit));
            Harness.waitFor(() -> rows(root) == 4);
        }
        // When a folder was added the list has four rows, and folder refers to a position in that
        // longer list.
        click(row(root, folder));
        click(folders.findViewById(R.id.text_upload));
        return next(folders);
    }

    /** Runs the upload service that the upload screen started, until the screen shows the end. */
    static UploadPhotoActivity upload(Intent intent) throws Exception {
        UploadPhotoActivity upload = start(UploadPhotoActivity.class, intent);
        // The upload screen starts the service, but Robolectric does not run it. It is built here,
        // given one start command, and then the screen is polled until its completion view shows.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(UploadPhotoIntentService.class, service).create().startCommand(0, 1);
        Harness.waitFor(() -> upload.findViewById(R.id.text_upload_complete).getVisibility() == View.VISIBLE);
        return upload;
    }

    @Test
    public void uploadsKeptPhotoIntoNewFolderWithProgress() throws Exception {
        login();
        TukuPhoto photo = keep(40000);
        byte[] bytes = Files.readAllBytes(photo.getFile().toPath());
        List<String> progress = new ArrayList<>();
        // Collects every progress broadcast the service sends during the upload.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress.add(intent.getStringExtra("progress"));
            }
        }, new IntentFilter(UploadPhotoIntentService.ACTION_UPLOADING));

        // Creates folder 旅行 and then picks the row at position 2, which the following checks
        // expect to be the new folder.
        UploadPhotoActivity upload = upload(pickFolder(2, "旅行"));
        Harness.waitFor(() -> progress.contains("100%"));
        assertEquals("继续上传", text(upload.findViewById(android.R.id.content), R.id.text_submit));
        TukuData data = TukuData.get();
        // The new folder is the last one on the server and must hold a single picture with exactly
        // the uploaded bytes.
        TukuData.Folder folder = data.folders.get(data.folders.size() - 1);
        assertEquals("旅行", folder.name);
        List<TukuData.Picture> pictures = data.pictures(folder.id);
        assertEquals(1, pictures.size());
        assertArrayEquals(bytes, data.files.get(pictures.get(0).id));
        // There must be more than one progress report, and none may be above 100%.
        assertTrue(progress.size() > 1);
        for (String percent : progress) {
            assertTrue(percent, Integer.parseInt(percent.replace("%", "")) <= 100);
        }
        // A successful upload removes both the local record and its file.
        assertTrue(new TukuPhotoDao(upload).queryAll().isEmpty());
        assertFalse(photo.getFile().exists());
    }

    @Test
    public void failedUploadKeepsThePhoto() throws Exception {
        login();
        TukuPhoto photo = keep(1000);
        Intent intent = pickFolder(0, null);
        // The chosen folder is removed from the server after it was picked, so the upload fails.
        // The photo and its record must stay, and the server still lists three pictures for id 1.
        TukuData.get().folders.remove(0);
        upload(intent);
        assertEquals(1, new TukuPhotoDao(RuntimeEnvironment.getApplication()).queryAll().size());
        assertTrue(photo.getFile().exists());
        assertEquals(3, TukuData.get().pictures("1").size());
    }

    @Test
    public void submitsOnlinePhotosToKeywordCall() throws Exception {
        login();
        TukuActivity tuku = Robolectric.buildActivity(TukuActivity.class).setup().get();
        click(bar(tuku).findViewById(R.id.text_upload));
        View keywords = fragment(tuku, TukuKeywordFragment.class).getView();
        Harness.waitFor(() -> rows(keywords) == 2);
        // Keyword row 0, then folder row 0, then photos 0 and 2 are chosen and submitted.
        click(row(keywords, 0));
        PhotoFoldersActivity folders = start(PhotoFoldersActivity.class, next(tuku));
        View folderList = folders.findViewById(android.R.id.content);
        Harness.waitFor(() -> rows(folderList) == 2);
        click(row(folderList, 0));
        OnlinePhotoActivity photos = start(OnlinePhotoActivity.class, next(folders));
        View photoList = photos.findViewById(android.R.id.content);
        Harness.waitFor(() -> rows(photoList) == 3);
        click(row(photoList, 0));
        click(row(photoList, 2));
        click(photos.findViewById(R.id.text_submit));
        Harness.waitFor(() -> shadowOf(photos).peekNextStartedActivity() != null);
        assertEquals(UploadSuccessActivity.class.getName(), next(photos).getComponent().getClassName());
        List<TukuData.Submission> submissions = TukuData.get().submissions;
        // Six submissions in all; the first two are the new ones, for choice 3 and in review, with
        // the chosen photos' URLs in the order they were picked.
        assertEquals(6, submissions.size());
        for (TukuData.Submission submission : submissions.subList(0, 2)) {
            assertEquals("3", submission.choiceId);
            assertEquals("review", submission.state);
        }
        assertEquals("http://img.news.example/tuku/11.png", submissions.get(0).url);
        assertEquals("http://img.news.example/tuku/13.png", submissions.get(1).url);
    }

    @Test
    public void browsesAndDeletesMyFolders() throws Exception {
        login();
        TukuActivity tuku = Robolectric.buildActivity(TukuActivity.class).setup().get();
        click(userPage(tuku).findViewById(R.id.text_geren));
        TukuPhotoFoldersActivity folders = start(TukuPhotoFoldersActivity.class, next(tuku));
        View folderList = folders.findViewById(android.R.id.content);
        Harness.waitFor(() -> rows(folderList) == 2);
        click(row(folderList, 0));
        OnlineTukuPhotoActivity photos = start(OnlineTukuPhotoActivity.class, next(folders));
        View photoList = photos.findViewById(android.R.id.content);
        Harness.waitFor(() -> rows(photoList) == 3);
        // The second photo opens the page screen, which receives that photo's URL as an extra.
        click(row(photoList, 1));
        OnlinePhotoPageActivity page = start(OnlinePhotoPageActivity.class, next(photos));
        assertEquals("http://img.news.example/tuku/12.png", page.getIntent().getStringExtra("url"));

        // Edit mode, select the second folder, delete: one folder remains and id 2 has no pictures
        // left.
        click(folders.findViewById(R.id.text_edit));
        click(row(folderList, 1));
        click(folders.findViewById(R.id.text_delete));
        Harness.waitFor(() -> rows(folderList) == 1);
        assertEquals(1, TukuData.get().folders.size());
        assertTrue(TukuData.get().pictures("2").isEmpty());
    }

    @Test
    public void listsSubmissionsInReviewRejectedAndAdopted() throws Exception {
        login();
        TukuActivity tuku = Robolectric.buildActivity(TukuActivity.class).setup().get();
        View user = userPage(tuku);
        // Each entry on the me page opens its own list: in review, rejected, and adopted, where
        // the adopted screen holds a keyword list and a theme list.
        click(user.findViewById(R.id.text_shenhe));
        ShenheActivity shenhe = start(ShenheActivity.class, next(tuku));
        View review = shenhe.findViewById(android.R.id.content);
        Harness.waitFor(() -> rows(review) == 1);
        assertEquals("关键词：地铁", text(row(review, 0), R.id.text_keyword));
        click(row(review, 0));
        // A review row opens the next screen with that picture's URL.
        assertEquals("http://img.news.example/tuku/13.png", next(shenhe).getStringExtra("url"));

        click(user.findViewById(R.id.text_tuigao));
        TuigaoActivity tuigao = start(TuigaoActivity.class, next(tuku));
        View rejected = tuigao.findViewById(android.R.id.content);
        Harness.waitFor(() -> rows(rejected) == 1);
        assertEquals("来源文件：美食", text(row(rejected, 0), R.id.text_from_folder));

        click(user.findViewById(R.id.text_tuku));
        YXTukuActivity adopted = start(YXTukuActivity.class, next(tuku));
        View keyword = fragment(adopted, YXTukuKeywordFragment.class).getView();
        View theme = fragment(adopted, YXTukuThemeFragment.class).getView();
        Harness.waitFor(() -> rows(keyword) == 1 && rows(theme) == 1);
        assertEquals("关键词：早餐", text(row(keyword, 0), R.id.text_keyword));
        assertEquals("主题：城市的早晨", text(row(theme, 0), R.id.text_keyword));
    }

    @Test
    public void showsEarnings() throws Exception {
        login();
        TukuActivity tuku = Robolectric.buildActivity(TukuActivity.class).setup().get();
        click(userPage(tuku).findViewById(R.id.text_tixian));
        TixianActivity tixian = start(TixianActivity.class, next(tuku));
        View root = tixian.findViewById(android.R.id.content);
        // Waits until the server's answer has filled in the balance.
        Harness.waitFor(() -> !text(root, R.id.text_balance).isEmpty());
        assertEquals("￥17.50元", text(root, R.id.text_balance));
        assertEquals("￥3.00元", text(root, R.id.text_used_revenue));
        android.support.v7.widget.RecyclerView accounts = tixian.findViewById(R.id.recyclerview);
        // Three items: a header row with the accounts title, followed by account rows whose
        // numbers are masked.
        assertEquals(3, accounts.getAdapter().getItemCount());
        android.widget.TextView header = (android.widget.TextView) Harness.row(accounts, 0);
        assertEquals(tixian.getString(R.string.txt_cash_accounts), header.getText().toString());
        android.widget.TextView account = Harness.row(accounts, 1).findViewById(R.id.text_account_name);
        assertEquals("支付宝：139****0001", account.getText().toString());
    }

    @Test
    public void changesProfileWithCroppedHeaderAndIdCard() throws Exception {
        login();
        TukuActivity tuku = Robolectric.buildActivity(TukuActivity.class).setup().get();
        click(userPage(tuku).findViewById(R.id.image_header));
        UserInfoActivity info = start(UserInfoActivity.class, next(tuku));
        Harness.waitFor(() -> text(info.findViewById(android.R.id.content), R.id.edit_real_name).equals("林一"));
        type(info, R.id.edit_real_name, "林一一");

        click(info.findViewById(R.id.image_header));
        // Choosing photos from the dialog starts a picker. Its answer is the file URI of an 80x60
        // PNG, which is then sent to cropping.
        click(dialogView(R.id.photos));
        File picked = new File(info.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        CropImageActivity crop = start(CropImageActivity.class, next(info));
        click(crop.findViewById(R.id.btn_crop_ok));

        click(info.findViewById(R.id.text_upload_idcard));
        File idCard = new File(info.getCacheDir(), "idcard.png");
        Files.copy(picked.toPath(), idCard.toPath());
        byte[] picture = Files.readAllBytes(idCard.toPath());
        Uri media = Uri.parse("content://media/external/images/media/7");
        // The ID card answer is a media content URI, and the PickedPicture provider registered for
        // media resolves it to idcard.png.
        ShadowContentResolver.registerProviderInternal("media", new PickedPicture(idCard));
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(media));

        click(info.findViewById(R.id.text_save));
        Harness.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Saving sends the name and both images; the user's image URLs must point under the upload
        // path.
        TukuData.User user = TukuData.get().users.get(0);
        assertEquals("林一一", user.realname);
        assertTrue(user.headImgUrl.startsWith("http://tuku-api.example/upload/"));
        assertTrue(user.idImgUrl.startsWith("http://tuku-api.example/upload/"));
        // The picked photo stays as it was; what is sent is its quality-50 JPEG copy.
        assertArrayEquals(picture, Files.readAllBytes(idCard.toPath()));
        // The server must hold the quality-50 JPEG of the ID card, stored under the number taken
        // from the URL's file name.
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        android.graphics.BitmapFactory.decodeFile(idCard.getPath()).compress(Bitmap.CompressFormat.JPEG, 50, jpeg);
        assertArrayEquals(jpeg.toByteArray(),
                TukuData.get().files.get(user.idImgUrl.replaceAll(".*/(\\d+)\\.jpg", "$1")));
        View me = userPage(Robolectric.buildActivity(TukuActivity.class).setup().get());
        android.widget.ImageView header = me.findViewById(R.id.image_header);
        // Advances the main looper by 100 ms on each poll so the image load can post its bitmap.
        Harness.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return header.getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
        });
        // The me tab shows the new, square-cropped head (the old one is 64x40) and keeps the name.
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) header.getDrawable()).getBitmap();
        // The picked image is 80 wide and 60 high, so cropping it square gives 60 by 60.
        assertEquals(60, shown.getWidth());
        assertEquals(60, shown.getHeight());
        android.widget.TextView name = me.findViewById(R.id.text_user_name);
        assertEquals("拍客小林", name.getText().toString());
    }
}
