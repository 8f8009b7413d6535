/*
 * Drives the editor's screens against the stub server with a logged-in editor. It covers the
 * dashboard and statistics, the channel and keyword pickers, drafts and returned articles. It also
 * covers the two-step article editor: images, saving, submitting, recreation, leaving and
 * sensitive words. Screens pass an EditIntentData in their intents, so tests build each activity
 * from the intent the previous one started and read its data back from the extras. Outcomes are
 * checked in the server's CikuData, whose article records change in place as the app saves,
 * submits or releases.
 */
package com.velretia.news.ciku;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.PopupWindow;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velretia.model.ciku.api.Constants;
import com.velretia.model.ciku.entity.EditIntentData;
import com.velretia.news.service.SaveArticleIntentService;
import com.velretia.news.Harness;
import com.velretia.news.R;
import com.velretia.news.ciku.activity.CikuEdit2Activity;
import com.velretia.news.service.SettingsIntentService;
import com.velretia.news.ui.activity.ArticleListCikuActivity;
import com.velretia.news.ui.activity.CommonStatisticsActivity;
import com.velretia.news.ui.activity.CropImageActivity;
import com.velretia.news.ui.activity.EditActivity;
import com.velretia.news.ui.activity.EditEntryActivity;
import com.velretia.news.ui.activity.ManuscriptActivity;
import com.velretia.news.ui.activity.SelectChannelActivity;
import com.velretia.news.ui.activity.SelectKeyword2Activity;
import com.velretia.news.ui.activity.SelectKeywordActivity;
import com.velretia.news.ui.fragment.Edit2Fragment;
import com.velretia.news.ui.fragment.OriginalFragment;
import com.velretia.news.util.SharePreferencesUtil;
import com.velretia.stubserver.CikuData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.velretia.news.Harness.click;
import static com.velretia.news.ciku.Ciku.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's dashboard, picking a keyword, writing, drafts and article lists.
 */
@RunWith(RobolectricTestRunner.class)
public class CikuEditTest {

    @Before
    public void setUp() throws Exception {
        // Every test runs with the server reset and the editor account logged in.
        Ciku.start();
        Ciku.login();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static EditIntentData data(Intent intent) {
        // Reads back the EditIntentData that a screen put into the intent it started.
        return (EditIntentData) intent.getSerializableExtra(EditIntentData.PARAMS);
    }

    /**
     * Sets articleType, from and type; every other field keeps its default.
     */
    private static EditIntentData data(int articleType, int from, String type) {
        EditIntentData data = new EditIntentData();
        data.setArticleType(articleType);
        data.setFrom(from);
        data.setType(type);
        return data;
    }

    /**
     * Builds and sets up the activity with the data under EditIntentData.PARAMS, the same extra
     * that data(intent) reads back.
     */
    private static <T extends Activity> T start(Class<T> type, EditIntentData data) {
        Intent intent = new Intent().putExtra(EditIntentData.PARAMS, data);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void dashboardFetchesSettingsAndOpensStatisticsAndTheBaijiahaoEditor() throws Exception {
        EditEntryActivity entry = Robolectric.buildActivity(EditEntryActivity.class).setup().get();
        // Creating the dashboard starts the settings service. Robolectric only records the start
        // and does not run the service.
        assertEquals(SettingsIntentService.class.getName(),
                shadowOf(entry).getNextStartedService().getComponent().getClassName());
        click(entry.findViewById(R.id.text_tongji));
        Intent intent = next(entry);
        assertEquals(CommonStatisticsActivity.class.getName(), intent.getComponent().getClassName());

        CommonStatisticsActivity statistics = Robolectric.buildActivity(CommonStatisticsActivity.class, intent).setup().get();
        TextView drafts = statistics.findViewById(R.id.text_islock);
        // The counts arrive from the server after setup, so the test waits until the first one is
        // filled. 1 and 5 are the stub data's values.
        Harness.waitFor(() -> drafts.getText().length() > 0);
        assertEquals("1", drafts.getText().toString());
        assertEquals("5", ((TextView) statistics.findViewById(R.id.text_all)).getText().toString());

        click(entry.findViewById(R.id.text_special));
        // Once the special tab is opened, the second fragment is OriginalFragment.
        Fragment special = entry.getSupportFragmentManager().getFragments().get(1);
        assertEquals(OriginalFragment.class, special.getClass());
        click(special.getView().findViewById(R.id.text_baijiahao));
        intent = next(entry);
        assertEquals(CikuEdit2Activity.class.getName(), intent.getComponent().getClassName());

        CikuEdit2Activity editor = Robolectric.buildActivity(CikuEdit2Activity.class, intent).setup().get();
        click(editor.findViewById(R.id.text_add_text));
        // Adding a text item creates row 0. The count is checked right after setText with no
        // waiting, so the text change updates it directly.
        EditText paragraph = row(editor.findViewById(R.id.recyclerview), 0).findViewById(R.id.edit_item_article_text);
        paragraph.requestFocus();
        paragraph.setText("古镇的清晨");
        // 古镇的清晨 has five characters, shown as (5字).
        assertEquals("(5字)", ((TextView) editor.findViewById(R.id.text_title_count)).getText().toString());
    }

    @Test
    public void anEmojiTypedIntoAParagraphIsRefusedAndNotKept() throws Exception {
        CikuEdit2Activity editor = Robolectric.buildActivity(CikuEdit2Activity.class).setup().get();
        click(editor.findViewById(R.id.text_add_text));
        EditText paragraph = row(editor.findViewById(R.id.recyclerview), 0).findViewById(R.id.edit_item_article_text);
        paragraph.requestFocus();
        paragraph.setText("古镇");
        // The cursor sits at the end, after the two characters, where the emoji is appended.
        paragraph.setSelection(2);
        // A single emoji, written as a surrogate pair: two chars in Java.
        paragraph.getText().append("\uD83D\uDE00");
        assertEquals("不支持输入表情符号", ShadowToast.getTextOfLatestToast());
        assertEquals("古镇", paragraph.getText().toString());
        // The text is back to 古镇 and the count stays at 2.
        assertEquals("(2字)", ((TextView) editor.findViewById(R.id.text_title_count)).getText().toString());
    }

    @Test
    public void pickingChannelKeywordAndSubKeywordOpensTheEditorOnIt() throws Exception {
        SelectChannelActivity channels = start(SelectChannelActivity.class, data(1, 1, null));
        click(row(channels.findViewById(R.id.recyclerview), 0));
        Intent intent = next(channels);
        // Row 0 of the channel list is channel 3 in the stub data.
        assertEquals("3", data(intent).getChannelId());

        SelectKeywordActivity keywords = Robolectric.buildActivity(SelectKeywordActivity.class, intent).setup().get();
        click(row(keywords.findViewById(R.id.recyclerview), 0));
        intent = next(keywords);
        assertEquals(SelectKeyword2Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("古镇", data(intent).getKeyword1());

        SelectKeyword2Activity keywords2 = Robolectric.buildActivity(SelectKeyword2Activity.class, intent).setup().get();
        RecyclerView childs = keywords2.findViewById(R.id.recyclerview);
        // 古镇民宿 is held by a draft, so 古镇美食 is the only one left
        click(row(childs, 0));
        assertEquals(1, childs.getAdapter().getItemCount());
        // Confirming in the dialog opens the editor on the chosen sub-keyword, id 311.
        click(Ciku.dialogWith(R.id.btn_submit).findViewById(R.id.btn_submit));
        intent = next(keywords2);
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("311", data(intent).getKeywordId());
        assertEquals("古镇美食", data(intent).getKeyword2());
    }

    @Test
    public void draftsOpenInTheEditorAndReleasedOnesFreeTheirKeyword() throws Exception {
        ManuscriptActivity activity = start(ManuscriptActivity.class, data(2, 2, null));
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        View draft = row(list, 0);
        assertEquals("平板", ((TextView) draft.findViewById(R.id.text)).getText().toString());
        click(draft);
        Intent intent = next(activity);
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        // The first draft in the stub data is article 501, on keyword 平板.
        assertEquals("501", data(intent).getArticleId());

        // Release takes three taps in order: the toggle, the draft, then submit. The row leaves
        // the list only after the server answers.
        click(activity.findViewById(R.id.text_release));
        click(draft);
        click(activity.findViewById(R.id.text_release_submit));
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 0);
        // The released draft is the first of CikuData's articles.
        assertEquals("release", CikuData.get().articles.get(0).state);
    }

    @Test
    public void returnedArticlesListAndOpenForRework() throws Exception {
        // The list is opened with type need_edit_again; its first row is article 502.
        ArticleListCikuActivity activity = start(ArticleListCikuActivity.class, data(2, 0, "need_edit_again"));
        View article = row(activity.findViewById(R.id.recyclerview), 0);
        assertEquals("睡眠", ((TextView) article.findViewById(R.id.text)).getText().toString());
        click(article);
        Intent intent = next(activity);
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("502", data(intent).getArticleId());
        // When the editor is opened from this list, from is set to FROM_UPDATE.
        assertEquals(EditIntentData.FROM_UPDATE, data(intent).getFrom());
    }

    /** The editor on common keyword 手机 (id 11), its step 1 shown once the keyword is taken. */
    private static EditActivity editor() throws Exception {
        return editorController().get();
    }

    private static ActivityController<EditActivity> editorController() throws Exception {
        // articleType 2 and from 1, with channel 1 (科技) and common keyword 11 (手机) filled in as
        // the pickers would fill them.
        EditIntentData data = data(2, 1, null);
        data.setChannel("科技");
        data.setChannelId("1");
        data.setKeywordId("11");
        data.setKeyword1("手机");
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class,
                new Intent().putExtra(EditIntentData.PARAMS, data)).setup();
        // the app has its article once it announces the selection, not when the server has made it
        Harness.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "news_ciku_select_article_success".equals(sent.getAction())));
        return controller;
    }

    /**
     * Returns the first unreleased article on this keyword, or null if there is none. Callers read
     * its fields directly.
     */
    private static CikuData.Article article(String keyword) {
        for (CikuData.Article article : CikuData.get().articles) {
            if (keyword.equals(article.keyword) && !"release".equals(article.state)) {
                return article;
            }
        }
        return null;
    }

    private static File picture(String name) throws Exception {
        // Writes a blank 80 x 40 PNG into the app's cache dir and returns the file. Tests feed it
        // back as a picked or cropped image.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void text(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Step 1 filled in, the abstract picture picked from the gallery and cropped, then on to step 2. */
    private static void writeStep1(EditActivity activity) throws Exception {
        text(activity, R.id.edit_title, "手机选购指南：五个要点");
        text(activity, R.id.edit_description, "买手机之前先想清楚自己的预算和用途，再看屏幕、续航、影像和系统更新这几个方面，"
                + "本文按五个要点逐一说明，帮助你在众多机型中挑到适合自己的一款手机。");
        click(activity.findViewById(R.id.text_upload_image));
        click(Ciku.dialogWith(R.id.photos).findViewById(R.id.photos));
        ShadowActivity shadow = shadowOf(activity);
        // The gallery request is only recorded, so its result is handed back by hand, carrying the
        // picture file's Uri.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("abst.png"))));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen is built from the intent the editor started, and its OK button finishes
        // the crop.
        click(Robolectric.buildActivity(CropImageActivity.class, crop).setup().get().findViewById(R.id.btn_crop_ok));
        View showImage = activity.findViewById(R.id.text_show_image);
        // Step 2 is opened only once the screen has enabled text_show_image after handling the
        // cropped picture.
        Harness.waitFor(showImage::isEnabled);
        click(activity.findViewById(R.id.text_edit_content));
    }

    @Test
    public void writingAnArticleSavesItsDraftAndSubmitsIt() throws Exception {
        EditActivity activity = editor();
        writeStep1(activity);
        Fragment step2 = activity.getSupportFragmentManager().findFragmentByTag(Edit2Fragment.TAG);
        assertTrue(step2.isVisible());

        click(step2.getView().findViewById(R.id.text_add_text));
        // Adding to step 2 opens a popup for the item kind; text_content makes a text paragraph.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(R.id.text_content));
        EditText paragraph = row(step2.getView().findViewById(R.id.recyclerview), 0).findViewById(R.id.edit_item_article_text);
        paragraph.requestFocus();
        paragraph.setText("先定预算，再看用途。");
        // 先定预算，再看用途。 counts its two punctuation marks too, giving 10 characters.
        assertEquals("(10字)", ((TextView) step2.getView().findViewById(R.id.text_title_count)).getText().toString());
        Intent cropped = new Intent(Constants.ACTION_CROPIMAGE_RESULT).putExtra("file", picture("body.png"));
        // Sends the result broadcast that the crop screen would send. It adds an image item after
        // the paragraph, so the list then holds 2 items.
        activity.sendBroadcast(cropped);
        Harness.waitFor(() -> ((RecyclerView) step2.getView().findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 2);

        click(step2.getView().findViewById(R.id.text_save_article));
        Harness.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Looked up once and polled below; the server changes this same record on submit.
        CikuData.Article article = article("手机");
        // A saved but unsubmitted draft is in state mynull on the server.
        assertEquals("mynull", article.state);
        assertEquals("手机选购指南：五个要点", article.title);
        // Uploaded pictures are stored under the article's id: the abstract picture as abst1.jpg
        // and the body image as img2.jpg.
        assertEquals("ciku/" + article.id + "/abst1.jpg", article.image_url);
        assertEquals("先定预算，再看用途。", article.content.get(0).get("val"));
        assertEquals("ciku/" + article.id + "/img2.jpg", article.content.get(1).get("val"));

        click(step2.getView().findViewById(R.id.text_submit));
        Harness.waitFor(() -> "waitcheckup".equals(article.state));
        // After submitting, the editor finishes and opens the article list on type waitcheckup.
        Harness.waitFor(activity::isFinishing);
        Intent intent = next(activity);
        assertEquals(ArticleListCikuActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("waitcheckup", data(intent).getType());
    }

    /** Recreated on step 2 (a rotation), the editor keeps one step 1 behind step 2, which still takes text and saves. */
    @Test
    public void step2SurvivesRecreationAndStillSavesTheDraft() throws Exception {
        ActivityController<EditActivity> controller = editorController();
        writeStep1(controller.get());
        // recreate runs the teardown and rebuild that a rotation would, and returns the new
        // activity.
        EditActivity activity = controller.recreate().get();
        // Exactly two fragments: step 1 is not added again on top of the restored ones.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        Fragment step2 = activity.getSupportFragmentManager().findFragmentByTag(Edit2Fragment.TAG);
        assertTrue(step2.isVisible());
        click(step2.getView().findViewById(R.id.text_add_text));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_content));
        EditText paragraph = row(step2.getView().findViewById(R.id.recyclerview), 0).findViewById(R.id.edit_item_article_text);
        paragraph.requestFocus();
        paragraph.setText("先定预算。");
        click(step2.getView().findViewById(R.id.text_save_article));
        Harness.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("手机选购指南：五个要点", article("手机").title);
        assertEquals("先定预算。", article("手机").content.get(0).get("val"));
    }

    @Test
    public void leavingTheEditorSavesTheDraftInTheBackground() throws Exception {
        EditActivity activity = editor();
        writeStep1(activity);
        Fragment step2 = activity.getSupportFragmentManager().findFragmentByTag(Edit2Fragment.TAG);
        // Back on step 2 returns to step 1, and back there leaves the editor.
        click(step2.getView().findViewById(R.id.image_back));
        click(activity.findViewById(R.id.image_back));
        assertTrue(activity.isFinishing());

        Intent save = shadowOf(activity).getNextStartedService();
        assertEquals(SaveArticleIntentService.class.getName(), save.getComponent().getClassName());
        // The recorded service intent is run by hand: created, then started with flags 0 and start
        // id 1.
        Robolectric.buildService(SaveArticleIntentService.class, save).create().startCommand(0, 1);
        // The service's save reaches the server, which then holds step 1's title.
        Harness.waitFor(() -> "手机选购指南：五个要点".equals(article("手机").title));
    }

    @Test
    public void aTitleWithASensitiveWordIsRefused() throws Exception {
        EditActivity activity = editor();
        // The sensitive-word list is fetched in the background, so the test waits until it is
        // stored before typing.
        Harness.waitFor(() -> SharePreferencesUtil.getSensitiveWords() != null);
        TextView title = activity.findViewById(R.id.edit_title);
        title.setText("手机");
        title.setText("手机诈骗防范");
        // The refused change is undone, leaving the earlier accepted text 手机.
        assertEquals("手机", title.getText().toString());
        assertEquals("不能包含敏感词：诈骗", ShadowToast.getTextOfLatestToast());
    }
}
