/*
 * Robolectric tests of the points screens against the stub server: daily tasks, inviting, the gift
 * shop and exchange, the exchange and withdrawal records, adding an Alipay account and taking
 * cash, messages, games and the rules. Most tests sign in through Harness, build one activity, and
 * then drive it with clicks and typing. They follow each started intent with next() and check both
 * the screens and the stub server's state through Users, PointsRoutes, CashRoutes and
 * MessageRoutes. Lists are searched with find(), after layout() gives the window a fixed size so
 * that RecyclerView rows get bound. Responses arrive asynchronously, so every check on them is
 * made inside waitFor.
 */
package com.velretia.news.ui;

import static com.velretia.news.Harness.type;
import static com.velretia.news.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velretia.model.model.IntegralModel;
import com.velretia.model.net.response.BaseResp;
import com.velretia.news.CustomApplication;
import com.velretia.news.Harness;
import com.velretia.news.R;
import com.velretia.news.ui.activity.AddAccountActivity;
import com.velretia.news.ui.activity.ExchangeActivity;
import com.velretia.news.ui.activity.ExchangeRecordActivity;
import com.velretia.news.ui.activity.GameActivity;
import com.velretia.news.ui.activity.GiftDetailActivity;
import com.velretia.news.ui.activity.IntegralRulesActivity;
import com.velretia.news.ui.activity.MainActivity;
import com.velretia.news.ui.activity.MessageActivity;
import com.velretia.news.ui.activity.NewTaskActivity;
import com.velretia.news.ui.activity.ShopActivity;
import com.velretia.news.ui.activity.TakeCashActivity;
import com.velretia.news.ui.activity.TakeCashNextActivity;
import com.velretia.news.ui.activity.Task2Activity;
import com.velretia.news.ui.activity.TaskActivity;
import com.velretia.news.ui.activity.TuijianActivity;
import com.velretia.news.ui.activity.WebActivity;
import com.velretia.stubserver.CashRoutes;
import com.velretia.stubserver.MessageRoutes;
import com.velretia.stubserver.PointsRoutes;
import com.velretia.stubserver.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Tasks and points, inviting, the gift shop, the records, taking cash, messages,
 * games and the points rules, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsJobsTest {

    @Before
    public void setUp() throws Exception {
        Harness.startServer();
        // CustomApplication.user is static, so it is cleared here; a sign-in from an earlier test
        // would otherwise carry over into tests that run signed out, such as the games and rules
        // tests.
        CustomApplication.user = null;
        // the device id (openid) that the app sends; none is set on Robolectric's device
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    private static void click(Activity activity, int id) {
        Harness.click(activity.findViewById(id));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view under root (itself included) that shows text, or null. */
    private static View find(View root, String text) {
        // Matches only the whole text exactly, and returns the first match in depth-first child
        // order.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(Activity activity, String text) {
        // Searches the activity's own window from its decor view; a dialog has its own window and
        // is not searched here.
        return find(activity.getWindow().getDecorView(), text);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next started intent off the queue, so each call consumes one intent. A started
        // activity is required, since a null intent fails on getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built with the same intent, so extras such as giftid or accountid reach
        // it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A row of a list with its RecyclerView laid out (Robolectric's window has no size of its own). */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measures at 1080 by 1920 with EXACTLY specs, so the RecyclerView gets a real height and
        // binds rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    @Test
    public void tasksShowTheDaysPointsOpenTheirScreensAndReadingGoesToTheMainScreen() throws Exception {
        Harness.login("13800000001", "123456");
        // A one-element array, because the lambda cannot assign a local variable.
        final BaseResp[] added = new BaseResp[1];
        // Adds reading points through the model directly, and the wait below holds until the
        // response arrives.
        new IntegralModel().addIntegral("read_news").subscribe(r -> added[0] = r);
        waitFor(() -> added[0] != null);
        // 301 on the stub server is one more than the 300 that user 1 shows on the mine page.
        assertEquals(301, Users.get().byId("1").integral);

        TaskActivity task = Robolectric.buildActivity(TaskActivity.class).setup().get();
        // The count of 1 out of 10 reflects the single read added above.
        waitFor(() -> text(task, R.id.text_read_integral).equals("1/10"));
        assertEquals("0/10", text(task, R.id.text_comment_integral));

        // TaskActivity stays open, and each next() call takes the intent from the click just
        // before it.
        click(task, R.id.text_task2);
        Task2Activity task2 = next(task, Task2Activity.class);
        assertEquals("0/10", text(task2, R.id.text_comment));

        click(task, R.id.text_newtask);
        NewTaskActivity newTask = next(task, NewTaskActivity.class);
        click(newTask, R.id.text_bind_qq);
        waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // The binding is recorded on the stub user under the key "qq".
        assertTrue(Users.get().byId("1").thirds.containsKey("qq"));

        click(task, R.id.text_yuedu);
        // The reading task broadcasts this action and finishes the task screen instead of starting
        // an activity.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "yxnews_select_main".equals(intent.getAction())));
        assertTrue(task.isFinishing());
    }

    @Test
    public void inviteSharesTheUsersCode() throws Exception {
        Harness.login("13800000001", "123456");
        TuijianActivity tuijian = Robolectric.buildActivity(TuijianActivity.class).setup().get();
        assertEquals("邀请码：YX0001", text(tuijian, R.id.txt_invitation_code));
        click(tuijian, R.id.ll_share_qq);
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aGiftIsExchangedForPointsAndTheAddressKept() throws Exception {
        Harness.login("13800000001", "123456");
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        waitFor(() -> {
            // Layout runs inside the poll, because rows bound after the response arrives need
            // measuring again.
            layout(shop);
            return find(shop, "定制保温杯") != null;
        });
        // The click goes to the parent of the title text, not the text itself.
        Harness.click((View) find(shop, "定制保温杯").getParent());
        GiftDetailActivity detail = next(shop, GiftDetailActivity.class);
        // The buy button becomes enabled once the gift detail has loaded.
        waitFor(() -> detail.findViewById(R.id.btn_buy).isEnabled());
        assertEquals("剩余：10", text(detail, R.id.txt_gift_count));

        click(detail, R.id.btn_buy);
        ExchangeActivity exchange = next(detail, ExchangeActivity.class);
        type(exchange, R.id.edit_name, "张三");
        type(exchange, R.id.edit_phone, "13800000001");
        type(exchange, R.id.edit_address, "北京市东城区1号");
        click(exchange, R.id.btn_submit);
        waitFor(exchange::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // After the exchange the user's points read 200 and the gift's stock drops from 10 (shown
        // above) to 9.
        assertEquals(200, Users.get().byId("1").integral);
        assertEquals("9", PointsRoutes.data().gifts.get(0).amount);

        // Rebuilding the exchange screen with the same intent is expected to prefill the address
        // from the exchange just made.
        ExchangeActivity again = Robolectric.buildActivity(ExchangeActivity.class, exchange.getIntent()).setup().get();
        assertEquals("北京市东城区1号", text(again, R.id.edit_address));
    }

    @Test
    public void anExchangeThatThePointsDontCoverIsRefused() throws Exception {
        // User 2 has 20 points, which the assertions below show staying unchanged after the
        // refusal.
        Harness.login("13800000002", "654321");
        // Opens gift "1" directly through the giftid extra, without going through the shop.
        GiftDetailActivity detail = Robolectric.buildActivity(GiftDetailActivity.class,
                new Intent().putExtra("giftid", "1")).setup().get();
        waitFor(() -> detail.findViewById(R.id.btn_buy).isEnabled());
        click(detail, R.id.btn_buy);
        ExchangeActivity exchange = next(detail, ExchangeActivity.class);
        type(exchange, R.id.edit_name, "李四");
        type(exchange, R.id.edit_phone, "13800000002");
        type(exchange, R.id.edit_address, "上海市1号");
        click(exchange, R.id.btn_submit);
        waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the screen stays open, and neither the points nor the stock change.
        assertFalse(exchange.isFinishing());
        assertEquals(20, Users.get().byId("2").integral);
        assertEquals("10", PointsRoutes.data().gifts.get(0).amount);
    }

    @Test
    public void recordsListTheExchangesAndTheWithdrawals() throws Exception {
        Harness.login("13800000001", "123456");
        ExchangeRecordActivity records = Robolectric.buildActivity(ExchangeRecordActivity.class).setup().get();
        waitFor(() -> {
            layout(records);
            return find(records, "已消费50元") != null && find(records, "新闻帆布袋") != null;
        });
        // radiobtn_2 switches from the exchange records to the withdrawal records.
        click(records, R.id.radiobtn_2);
        waitFor(() -> {
            layout(records);
            return find(records, "已提现20.0元") != null && find(records, "提现成功") != null;
        });
    }

    @Test
    public void cashGoesToAnAlipayAccountAddedWithACode() throws Exception {
        Harness.login("13800000001", "123456");
        TakeCashActivity cash = Robolectric.buildActivity(TakeCashActivity.class).setup().get();
        waitFor(() -> {
            layout(cash);
            // The balance shows a currency sign and two decimals, and the existing account's name
            // appears masked.
            return text(cash, R.id.text_balance).equals("￥88.50") && find(cash, "姓名：*三") != null;
        });
        // The add-account entry is found by its string resource text, not by an id.
        Harness.click(find(cash, cash.getString(R.string.txt_add_account)));
        AddAccountActivity add = next(cash, AddAccountActivity.class);
        // A wrong code is tried first and must be refused with a toast before any code has been
        // requested.
        type(add, R.id.edit_activity_tack_cash_code, "000000");
        click(add, R.id.btn_activity_tack_cash_submit);
        waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        click(add, R.id.txt_activity_tack_cash_getcode);
        // Asking for a code first opens an image-code dialog, which is answered with the stub
        // server's current image code.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_imgcode)).setText(Users.get().imageCode);
        Harness.click(dialog.findViewById(R.id.textSubmit));
        // Submitting the image code makes the stub server store an SMS code for the phone, and the
        // test reads that code back to type it.
        waitFor(() -> Users.get().smsCodes.containsKey("13800000001"));
        type(add, R.id.edit_activity_tack_cash_name, "张三");
        type(add, R.id.edit_activity_tack_cash_cardnum, "13912345678");
        type(add, R.id.edit_activity_tack_cash_code, Users.get().smsCodes.get("13800000001"));
        click(add, R.id.btn_activity_tack_cash_submit);
        waitFor(add::isFinishing);
        // Index 1 of user 1's accounts is the one just added; index 0 is the existing account.
        CashRoutes.Account account = CashRoutes.data().accounts.get("1").get(1);
        assertEquals("13912345678", account.account);

        TakeCashNextActivity next = Robolectric.buildActivity(TakeCashNextActivity.class,
                new Intent().putExtra("accountid", account.id)).setup().get();
        type(next, R.id.edit_amount, "30");
        click(next, R.id.btn_activity_tack_cash_next_submit);
        waitFor(() -> next.findViewById(R.id.llayout_take_cash_success).getVisibility() == View.VISIBLE);
        // 88.50 minus the 30 withdrawn leaves 58.50.
        assertEquals("58.50", CashRoutes.data().revenue.get("1").balance);
    }

    @Test
    public void messagesShowRepliesNoticesAndSystemNoticesAndMarkThemRead() throws Exception {
        Harness.login("13800000001", "123456");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitFor(() -> {
            layout(messages);
            return find(messages, "我也等了好久") != null;
        });
        // Opening the comment tab marks its message read, while the notice tab still shows one
        // unread item.
        waitFor(() -> text(messages, R.id.radiobtn_1).equals("评论") && text(messages, R.id.radiobtn_2).equals("通知(1)"));
        assertEquals(1, MessageRoutes.data().users.get("1").get("comment").get(0).read);

        click(messages, R.id.radiobtn_2);
        // Opening the notice tab clears its unread count from the label.
        waitFor(() -> text(messages, R.id.radiobtn_2).equals("通知"));
        click(messages, R.id.radiobtn_3);
        waitFor(() -> {
            layout(messages);
            return find(messages, "积分商城上新啦") != null && text(messages, R.id.radiobtn_3).equals("系统");
        });
        // The clickable item is two levels above the title text.
        Harness.click((View) find(messages, "积分商城上新啦").getParent().getParent());
        WebActivity web = next(messages, WebActivity.class);
        // The web page URL is built from the notice's id, 2.
        assertEquals("http://test-api.example/v2/notice/2.html", web.getIntent().getStringExtra("url"));
    }

    @Test
    public void aGameOpensItsPage() throws Exception {
        // No one is signed in here, since setUp cleared the user.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.llayout_footer_main_3);
        click(main.get(), R.id.text_game);
        GameActivity games = next(main.get(), GameActivity.class);
        // SelectFragment keeps one instance for the whole process: its activity must be gone.
        main.pause().stop().destroy();
        // Opens the first game row, which starts WebActivity with that game's page.
        Harness.click(Harness.row(games.findViewById(R.id.recyclerview), 0));
        Intent intent = shadowOf(games).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://get.news.example/g/mmttt/", intent.getStringExtra("url"));
    }

    @Test
    public void theRulesShow() {
        IntegralRulesActivity rules = Robolectric.buildActivity(IntegralRulesActivity.class).setup().get();
        // The rules screen is checked only for showing the rules string resource.
        assertTrue(find(rules, rules.getString(R.string.txt_integral_rules_content)) != null);
    }
}
