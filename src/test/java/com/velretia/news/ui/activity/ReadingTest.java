/*
 * Robolectric tests that drive the reading screens against a stub server started by Harness before
 * each test: the channel page and channel manager, the article page with its bullet comments,
 * sharing and collecting, the comments page, reply threads, collected articles and the video page.
 * Each test builds an activity and waits with Harness.waitFor until network results reach the
 * views. It then checks the views, the shared preferences, the broadcasts and intents the
 * application shadow recorded, and the server-side state read through NewsData, Users and State.
 * The helpers at the bottom build the standard channel and article intents and read back server
 * data.
 */
package com.velretia.news.ui.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velretia.model.db.ArticleRecordDao;
import com.velretia.model.entity.ArticleComment;
import com.velretia.model.entity.SelectArticle;
import com.velretia.model.entity.User;
import com.velretia.model.net.RetrofitUtil;
import com.velretia.news.CustomApplication;
import com.velretia.news.Harness;
import com.velretia.news.R;
import com.velretia.news.customview.BarrageView;
import com.velretia.news.service.SetAllChannelIntentService;
import com.velretia.news.util.Constants;
import com.velretia.news.util.SerializeUtil;
import com.velretia.news.util.SharePreferencesUtil;
import com.velretia.news.wxapi.WXEntryActivity;
import com.velretia.stubserver.NewsData;
import com.velretia.stubserver.ReadingRoutes;
import com.velretia.stubserver.State;
import com.velretia.stubserver.Users;
import com.velretia.video.NiceVideoPlayer;
import com.velretia.video.NiceVideoPlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.velretia.news.Harness.text;
import static com.velretia.news.Harness.click;
import static com.velretia.news.Harness.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news reading jobs and the video page, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    /**
     * The article URL that startArticle hands over; the WebView load, the page fetch and the
     * collected article's URL are all compared against it, so they must stay the same string.
     */
    private static final String PAGE_101 = Constants.URL_BASE + "news/page/101.html";
    /**
     * The Robolectric application, whose shadow records the broadcasts, started activities and
     * popup windows that the assertions inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each activity's requests have the stub server to reach.
        Harness.startServer();
    }

    @After
    public void tearDown() {
        // NiceVideoPlayerManager is reached through a shared instance, so the player it holds is
        // released here to keep it from carrying over into the next test.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    /** Subscribing from a channel page stores the channels and home URL and tells the feed. */
    @Test
    public void subscribeChannel() throws Exception {
        // Seeds the saved channels as 1, 2, 3 so that subscribing to channel 4 (the id
        // startChannel passes) is expected to append it; commit writes synchronously, before the
        // activity reads the preference.
        app.getSharedPreferences("yxnews_sp_selected_channels", Context.MODE_PRIVATE).edit()
                .putString("channels", SerializeUtil.encode(new int[]{1, 2, 3})).commit();
        ChannelActivity activity = startChannel();
        TextView subscribe = activity.findViewById(R.id.image_add_channel);
        assertEquals("订阅", subscribe.getText().toString());
        click(subscribe);
        // The label changes only after the subscribe request returns, hence the wait rather than a
        // direct assertion.
        Harness.waitFor(() -> "已订阅".equals(subscribe.getText().toString()));
        // The stub server's list, the saved int array and the home URL must all agree on 1, 2, 3,
        // 4.
        assertEquals(Arrays.asList(1, 2, 3, 4), NewsData.get().subscriptions.get(""));
        assertArrayEquals(new int[]{1, 2, 3, 4}, (int[]) SerializeUtil.decode(pref("yxnews_sp_selected_channels", "channels")));
        assertTrue(pref("home_url", "url").endsWith("home/index?channels=1,2,3,4"));
        // The change is announced with exactly this action at index 0 of the recorded broadcasts.
        assertEquals("news_action_change_channels", shadowOf(app).getBroadcastIntents()
                .get(0).getAction());
    }

    /** A channel row of the feed opens the channel's articles, the next page at the bottom. */
    @Test
    public void browseChannel() throws Exception {
        ChannelActivity activity = startChannel();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The first page of channel 4 yields five rows.
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("一季度经济数据发布", text(row(list, 0), R.id.text_title));
        // Laid out in full, the list shows its last row, which asks for the next page.
        Harness.waitFor(() -> row(list, 0) != null && list.getAdapter().getItemCount() == 6);
        assertEquals("楼市政策持续优化", text(row(list, 5), R.id.text_title));
        click(row(list, 5));
        // Clicking a row starts ArticleActivity with the row's SelectArticle in the "article"
        // extra; the sixth row carries id 116.
        SelectArticle opened = (SelectArticle) shadowOf(activity).getNextStartedActivity().getSerializableExtra("article");
        assertEquals("116", opened.getId());
    }

    /** The "+" of the feed opens the channel manager; leaving it saves the new set at once. */
    @Test
    public void manageAllChannels() throws Exception {
        // setup runs create, start and resume, so the activity begins loading its channel list at
        // once.
        AllChannelActivity activity = Robolectric.buildActivity(AllChannelActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview_all_channel);
        // Before any click, position 2 is checked and position 3 is not, as served by the stub.
        Harness.waitFor(() -> list.getAdapter() != null && list.getCount() == 5);
        assertTrue(list.isItemChecked(2) && !list.isItemChecked(3));
        // Toggles positions 3 and then 0; the expected order of names and the saved set 2, 3, 4
        // show the result of both clicks.
        list.performItemClick(null, 3, 3);
        list.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("科技", "体育", "财经", "要闻", "娱乐"), names(list));
        // Leaving the screen starts SetAllChannelIntentService; Robolectric only records started
        // services, so the test builds the service from the recorded intent and runs startCommand
        // itself.
        activity.onBackPressed();

        Intent save = shadowOf(activity).getNextStartedService();
        Robolectric.buildService(SetAllChannelIntentService.class, save).create().startCommand(0, 1);
        // The broadcast is the sign that the save has finished, so the server and preference
        // checks come after it.
        Harness.waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        assertEquals(Arrays.asList(2, 3, 4), NewsData.get().subscriptions.get(""));
        assertArrayEquals(new int[]{2, 3, 4}, (int[]) SerializeUtil.decode(pref("yxnews_sp_selected_channels", "channels")));
        assertTrue(pref("home_url", "url").endsWith("home/index?channels=2,3,4"));
        assertEquals("news_action_change_channels", shadowOf(app).getBroadcastIntents()
                .get(0).getAction());
    }

    /** Leaving the channel manager while the network is down says that the set was not saved. */
    @Test
    public void savingChannelsOfflineSaysSo() throws Exception {
        AllChannelActivity activity = Robolectric.buildActivity(AllChannelActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview_all_channel);
        Harness.waitFor(() -> list.getAdapter() != null && list.getCount() == 5);
        list.performItemClick(null, 3, 3);
        activity.onBackPressed();

        // Kept so the proxy port can be restored in finally, after the test has pointed it
        // elsewhere.
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 yields a free port; the socket is closed at the end of the try, so
        // nothing should be listening there and requests through that proxy fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            // RetrofitUtil is initialised again after the property has changed and before the
            // service sends its request.
            RetrofitUtil.init(app);
            Robolectric.buildService(SetAllChannelIntentService.class,
                    shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
            // The failure surfaces as a toast with the network error text rather than as an
            // exception in the test.
            Harness.waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** The detail, the comments as bullets (a tap likes one) and the points for reading. */
    @Test
    public void readArticleWithBulletComments() throws Exception {
        // Logs in as the reader whose id is 1; the point checks below read user 1.
        Harness.login("13800000001", "123456");
        ArticleActivity activity = startArticle();
        TextView count = activity.findViewById(R.id.text_comment_count);
        BarrageView barrage = activity.findViewById(R.id.barrageview);
        // Waits for three things at once: the count shows 4, reading has earned one point, and the
        // barrage is running.
        Harness.waitFor(() -> "4".equals(count.getText().toString()) && points("1") == 1 && !barrage.isStop());
        // A one-element array lets the anonymous listener store a view; only the first bullet
        // added is kept.
        View[] bullet = new View[1];
        barrage.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                bullet[0] = bullet[0] == null ? child : bullet[0];
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // Advances the main looper by 500 ms so the barrage has time to add its first bullet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("通勤方便多了", ((TextView) bullet[0].findViewById(R.id.text)).getText().toString());
        long now = SystemClock.uptimeMillis();
        // A bare ACTION_DOWN at (5, 5) is enough to like the bullet's comment; it brings user 1 to
        // two points and makes user 1 the only supporter of comment 2.
        bullet[0].dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Harness.waitFor(() -> points("1") == 2);
        assertEquals(Collections.singletonList("1"), comment("101", "2").supporters);
    }

    /** Collecting marks the article for this user, on the server and in the local record. */
    @Test
    public void collectArticle() throws Exception {
        Harness.login("13800000001", "123456");
        ArticleActivity activity = startArticle();
        click(activity.findViewById(R.id.image_collect));
        Harness.waitFor(() -> activity.findViewById(R.id.image_collect).isSelected());
        // The stub stores favourites per user id; user 1's first favourite must be article 101.
        assertEquals("101", data().favorites.get("1").get(0).articleId);
        assertTrue(new ArticleRecordDao(app).query("101", "1").isCollect());
        // The local record is kept per user, so user 2 has none for this article.
        assertNull(new ArticleRecordDao(app).query("101", "2"));
        // A freshly started page shows the article as collected without another click.
        assertTrue(startArticle().findViewById(R.id.image_collect).isSelected());
    }

    /** The page hands over the article to share and the related one; a WeChat share earns points. */
    @Test
    public void shareAndRelatedArticle() throws Exception {
        Harness.login("13800000001", "123456");
        ArticleActivity activity = startArticle();
        // Waiting for the reading point first keeps the later count of 3 as reading (1) plus
        // sharing (2).
        Harness.waitFor(() -> points("1") == 1);
        // Fetches the page HTML from the stub server so the JSON the page's script passes to the
        // interface can be cut out of it.
        String page = get(PAGE_101);
        // The WebView is the second child of its parent layout.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.layout_webview_parent)).getChildAt(1);
        assertEquals(PAGE_101, shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView does not load pages, so the client's onPageStarted callback is
        // invoked by hand.
        shadowOf(web).getWebViewClient().onPageStarted(web, PAGE_101, null);
        // The interface is registered under "android", the name the page script calls as
        // android.setShareData.
        ArticleActivity.JavaScriptInterface js = (ArticleActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("android");
        // Group 1 is the object literal passed to JSON.stringify, handed over as the share data.
        js.setShareData(find(page, "android.setShareData\\(JSON.stringify\\((\\{.*?\\})\\)\\)"));

        click(activity.findViewById(R.id.image_share));
        // The share button opens a popup; its WeChat entry starts an activity, which the next line
        // waits for.
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.text_share_wechat));
        Harness.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Building WXEntryActivity from that intent stands in for WeChat answering, which awards
        // the share points.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        Harness.waitFor(() -> points("1") == 3);

        // The related article literal is taken from the page the same way; showArticle opens it,
        // id 104.
        js.showArticle(find(page, "var related = (\\{.*?\\});"));
        SelectArticle related = (SelectArticle) shadowOf(activity).getNextStartedActivity().getSerializableExtra("article");
        assertEquals("104", related.getId());
    }

    /**
     * The comments page lists, posts (the article page counts it at once) and likes comments.
     */
    @Test
    public void readPostAndLikeComments() throws Exception {
        Harness.login("13800000001", "123456");
        ArticleActivity article = startArticle();
        TextView count = article.findViewById(R.id.text_comment_count);
        Harness.waitFor(() -> "4".equals(count.getText().toString()));
        click(article.findViewById(R.id.relativelayout_comment));
        ArticleCommentActivity activity = Robolectric.buildActivity(ArticleCommentActivity.class,
                shadowOf(article).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The comments page shows two rows although the article page counts four comments.
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("通勤方便多了", text(row(list, 0), R.id.text_content));
        // Times go through the same MM-dd HH:mm format as the lists, so the check follows the
        // default time zone.
        assertEquals(time(1717401000), text(row(list, 0), R.id.text_time));

        ((EditText) activity.findViewById(R.id.edit)).setText("说得好");
        click(activity.findViewById(R.id.text_send));
        // Posting adds a row and also updates the article page's count to 5, which was never
        // brought to the front.
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 3 && "5".equals(count.getText().toString()));
        assertEquals("说得好", text(row(list, 0), R.id.text_content));
        // Article 101 already holds four comments on the server, so the new one is at index 4.
        assertEquals("说得好", commentsOf("101").get(4).content);

        // Row 0 is now the new comment, so row 1 is comment 2; liking it gives user 1 a point and
        // shows a count of 1.
        click(row(list, 1).findViewById(R.id.text_support));
        Harness.waitFor(() -> points("1") == 2);
        assertEquals("1", text(row(list, 1), R.id.text_support));
        assertEquals(Collections.singletonList("1"), comment("101", "2").supporters);
        // User 2's integral is checked as 21 after the like.
        assertEquals(21, Users.get().byId("2").integral);
    }

    /** A reply to one's own new comment, which has no replies yet, shows under it at once. */
    @Test
    public void replyToANewCommentShowsUnderIt() throws Exception {
        Harness.login("13800000002", "654321");
        ArticleCommentActivity activity = Robolectric.buildActivity(ArticleCommentActivity.class,
                new Intent(app, ArticleCommentActivity.class).putExtra("id", "101")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 2);
        ((EditText) activity.findViewById(R.id.edit)).setText("说得好");
        click(activity.findViewById(R.id.text_send));
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Tapping the new comment's row makes it the target of the next post.
        click(row(list, 0));
        ((EditText) activity.findViewById(R.id.edit)).setText("同感");
        click(activity.findViewById(R.id.text_send));
        // The reply appears in that row's first reply slot without reloading the list.
        Harness.waitFor(() -> "同感".equals(text(row(list, 0), R.id.text_content_comment2_1)));
    }

    /** A comment's replies, from its row on the comments page; a posted reply joins the thread. */
    @Test
    public void replyThread() throws Exception {
        Harness.login("13800000002", "654321");
        ArticleCommentActivity comments = Robolectric.buildActivity(ArticleCommentActivity.class,
                new Intent(app, ArticleCommentActivity.class).putExtra("id", "101")).setup().get();
        RecyclerView commentList = comments.findViewById(R.id.recyclerview);
        Harness.waitFor(() -> commentList.getAdapter().getItemCount() == 2);
        // The replies area of row 1 starts ArticleComment2Activity with that comment.
        click(row(commentList, 1).findViewById(R.id.layout_comment2));
        ArticleComment2Activity activity = Robolectric.buildActivity(ArticleComment2Activity.class,
                shadowOf(comments).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The thread shows three rows: the comment and two entries whose times are checked in
        // order.
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("期待很久了", text(row(list, 0), R.id.text_content));
        assertEquals(Arrays.asList(time(1717400000), time(1717402000)),
                Arrays.asList(text(row(list, 0), R.id.text_time), text(row(list, 1), R.id.text_time)));
        assertEquals("@读者乙 下周就去坐坐", text(row(list, 2), R.id.text_content));

        ((EditText) activity.findViewById(R.id.edit)).setText("一起去");
        click(activity.findViewById(R.id.text_send));
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("一起去", text(row(list, 3), R.id.text_content));
        NewsData.Comment reply = commentsOf("101").get(4);
        // The stored reply records its parent, top comment and parent user all as "1".
        assertEquals(Arrays.asList("1", "1", "1"), Arrays.asList(reply.pid, reply.topId, reply.puid));
    }

    /** What the user collected, each opening its article. */
    @Test
    public void collectedArticles() throws Exception {
        Harness.login("13800000001", "123456");
        ArticleActivity article = startArticle();
        click(article.findViewById(R.id.image_collect));
        Harness.waitFor(() -> article.findViewById(R.id.image_collect).isSelected());
        // The collection list is read from the server after the collect request has completed.
        CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview_activity_collect);
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("城市地铁新线今日开通", text(row(list, 0), R.id.text_title));
        click(row(list, 0));
        SelectArticle opened = (SelectArticle) shadowOf(activity).getNextStartedActivity().getSerializableExtra("article");
        // The opened article carries both the id and the page URL.
        assertEquals(Arrays.asList("101", PAGE_101), Arrays.asList(opened.getId(), opened.getUrl()));
    }

    /** An expired login (-1001) logs the user out and opens the login screen. */
    @Test
    public void collectedArticlesAfterLoginExpired() throws Exception {
        // A user with only an id and nickname is saved as logged in; the request the collect page
        // then makes comes back with -1001.
        User user = new Gson().fromJson("{\"id\":\"1\",\"nickname\":\"读者甲\"}", User.class);
        CustomApplication.user = user;
        SharePreferencesUtil.saveUserInfo(user);
        CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
        // Waits until the saved login is gone; the in-memory user must be cleared as well.
        Harness.waitFor(() -> !SharePreferencesUtil.isLogin());
        assertNull(CustomApplication.user);
        assertEquals("com.velretia.news.ui.activity.LoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The video page plays from where the list stopped, shows its comments and posts one. */
    @Test
    public void videoPageWithComments() throws Exception {
        Harness.login("13800000001", "123456");
        String url = "http://video.news.example/v1.mp4";
        // ShadowMediaPlayer needs media info for the URL to prepare: a duration of 60000 ms and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new Intent(app, Video2Activity.class).putExtra("url", url)
                .putExtra("imageurl", "http://img.news.example/video/v1.png").putExtra("id", "v1")
                .putExtra("title", "航拍城市夜景").putExtra("currentProgress", 3000L);
        Video2Activity activity = Robolectric.buildActivity(Video2Activity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("夜景太美了", text(row(list, 0), R.id.text_content));
        // The currentProgress extra of 3000 ms is where playback resumes, so the position is at
        // least that.
        assertTrue(((NiceVideoPlayer) activity.findViewById(R.id.nice_video_player)).getCurrentPosition() >= 3000);

        ((EditText) activity.findViewById(R.id.edit)).setText("拍得真好");
        click(activity.findViewById(R.id.text_send));
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("拍得真好", text(row(list, 0), R.id.text_content));
        // Video v1 has one comment on the server, so the new one is at index 1.
        assertEquals("拍得真好", commentsOf("v1").get(1).content);
    }

    /** Channel 财经 as a channel row of the home feed hands it over. */
    private ChannelActivity startChannel() {
        // Channel 4 named 财经, with the URL of its first page of articles.
        Intent intent = new Intent(app, ChannelActivity.class).putExtra("id", "4").putExtra("name", "财经")
                .putExtra("url", Constants.URL_BASE + "news/channel/4/0.json");
        return Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
    }

    /** The article as the home feed hands it to ArticleActivity. */
    private ArticleActivity startArticle() {
        // The same article the stub server serves as 101, with a comment count of 4.
        SelectArticle article = new Gson().fromJson("{\"id\":\"101\",\"title\":\"城市地铁新线今日开通\",\"url\":\""
                + PAGE_101 + "\",\"channelName\":\"要闻\",\"commentCount\":\"4\"}", SelectArticle.class);
        return Robolectric.buildActivity(ArticleActivity.class,
                new Intent(app, ArticleActivity.class).putExtra("article", article)).setup().get();
    }

    private String pref(String name, String key) {
        // Missing keys read as an empty string, so the endsWith checks fail rather than throw.
        return app.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }

    private static ReadingRoutes.Data data() {
        // The stub state kept under the "reading" section, as ReadingRoutes.Data.
        return State.get().section("reading", ReadingRoutes.Data.class);
    }

    /** The points earned since the start (user 1 has 300 in data.json). */
    private static int points(String userId) {
        // Example: an integral of 302 for user 1 gives 2.
        return Users.get().byId(userId).integral - 300;
    }

    private static List<NewsData.Comment> commentsOf(String id) {
        NewsData.Article article = NewsData.get().article(id);
        // Articles known to NewsData hold their own comments; other ids, such as the video v1,
        // fall back to the reading section's map and yield null if absent there too.
        return article != null ? article.comments : data().comments.get(id);
    }

    private static NewsData.Comment comment(String articleId, String id) {
        // A linear search by comment id; returns null when no comment matches.
        for (NewsData.Comment comment : commentsOf(articleId)) {
            if (comment.id.equals(id)) {
                return comment;
            }
        }
        return null;
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes next() return the whole stream as one string.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    private static String find(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        // The pattern is the failure message, so a page without the expected script names what was
        // missing.
        assertTrue(regex, matcher.find());
        return matcher.group(1);
    }

    private static List<String> names(ListView list) {
        // Each item is cast to String, so the adapter is expected to hold channel names.
        String[] names = new String[list.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = (String) list.getItemAtPosition(i);
        }
        return Arrays.asList(names);
    }

    /** A comment's time (seconds) as the lists show it. */
    private static String time(long seconds) {
        // Seconds are scaled to milliseconds; 1717401000 becomes 1717401000000 ms, then formatted
        // in the default time zone.
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    /** A tap on send while the comment box has focus posts the comment from the article page. */
    @Test
    public void commentByTapOnSend() throws Exception {
        Harness.login("13800000001", "123456");
        ArticleActivity activity = startArticle();
        TextView count = activity.findViewById(R.id.text_comment_count);
        Harness.waitFor(() -> "4".equals(count.getText().toString()));
        // The tap on the comment field brings up a separate input, edit_comment, which receives
        // the text.
        click(activity.findViewById(R.id.edit));
        EditText edit = activity.findViewById(R.id.edit_comment);
        // Focus is set through the shadow so the send tap finds the comment box focused.
        shadowOf(activity).setCurrentFocus(edit);
        edit.setText("说得好");
        // TopicTest.tap sends touch events, unlike click, so the send path that depends on focus
        // is exercised.
        TopicTest.tap(activity, activity.findViewById(R.id.text_send));
        Harness.waitFor(() -> "5".equals(count.getText().toString()));
        assertEquals("说得好", commentsOf("101").get(4).content);
    }

    /** A comment without replies, as a reply notice opens it, shows itself and takes a reply. */
    @Test
    public void replyToCommentWithoutReplies() throws Exception {
        Harness.login("13800000001", "123456");
        // Only the id and article id are set, as a reply notice would pass them; the rest of the
        // comment comes from the server.
        ArticleComment comment = new ArticleComment();
        comment.setId("2");
        comment.setArticleId("101");
        ArticleComment2Activity activity = Robolectric.buildActivity(ArticleComment2Activity.class,
                new Intent(app, ArticleComment2Activity.class).putExtra("comment", comment)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The comment has no replies, so the thread shows just the comment itself.
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("通勤方便多了", text(row(list, 0), R.id.text_content));

        ((EditText) activity.findViewById(R.id.edit)).setText("我也觉得");
        click(activity.findViewById(R.id.text_send));
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The reply is appended after the comment, at row 1.
        assertEquals("我也觉得", text(row(list, 1), R.id.text_content));
    }
}
