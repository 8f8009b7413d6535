/*
 * Hosts a four-tab footer whose tabs share R.id.content_frame. Each tab switch runs one fragment
 * transaction that hides every other tagged fragment and adds or shows the chosen one, so each
 * tab's fragment is created once and later found by its tag. currentFragment records the open tab
 * (1–4), sets the slide direction of the next switch and is saved across recreation so
 * initFragment can reopen that tab. On creation the activity fetches the selected channels into
 * SharedPreferences, restores login state and registers a receiver whose broadcasts can switch
 * tabs or set CustomApplication.user.
 */
package com.velretia.news.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.model.entity.User;
import com.velretia.model.model.AppSettingsModel;
import com.velretia.model.net.response.SelectChannelResp;
import com.velretia.news.CustomApplication;
import com.velretia.news.R;
import com.velretia.news.ui.fragment.InterationFragment;
import com.velretia.news.ui.fragment.MineFragment;
import com.velretia.news.ui.fragment.SelectFragment;
import com.velretia.news.ui.fragment.VideoListFragment;
import com.velretia.news.util.PermissionUtils;
import com.velretia.news.util.SerializeUtil;
import com.velretia.news.util.SharePreferencesUtil;
import com.velretia.news.util.WindowUtils;
import com.velretia.video.NiceVideoPlayerManager;

import rx.Subscriber;

public class MainActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    @BindView(R.id.llayout_footer_main_1)
    LinearLayout footer1;
    @BindView(R.id.llayout_footer_main_2)
    LinearLayout footer2;
    @BindView(R.id.llayout_footer_main_3)
    LinearLayout footer3;
    @BindView(R.id.llayout_footer_main_4)
    LinearLayout footer4;

    @BindView(R.id.rediogroup)
    LinearLayout footerLayout;
    @BindView(R.id.text_footer_line)
    TextView textFooterLine;


    /**
     * Assigned at the start of initFragment; every select and lookup method below depends on it,
     * so none may run before initFragment.
     */
    private FragmentManager fragmentManager;
    /**
     * These four fields hold only instances created by this activity. Lookups go by tag through
     * fragmentManager, so after a restore these fields can stay null while the restored fragments
     * are on screen.
     */
    private SelectFragment fragment1;
    private VideoListFragment fragment2;
    private MineFragment fragment3;
    private InterationFragment fragment4;

    /** 当前显示的fragment序号 **/
    private int currentFragment = 0;

    /**
     * True for 3 seconds after a first exit press; a second press inside that window finishes the
     * activity.
     */
    private boolean canback = false;

    /**
     * Created lazily by getSelectedChannel on its first call.
     */
    private AppSettingsModel appSettingsModel;

    /**
     * Kept so onDestroy can unregister the same instance.
     */
    private Receiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        hideActionBar();
        // Only starts the fetch; its result goes into preferences, not into the fragments built
        // next.
        getSelectedChannel();
        initFragment(savedInstanceState);
        // checkLogin sets CustomApplication.user itself. Its "login_success" broadcast goes out
        // before the receiver below is registered and carries no "user" extra.
        checkLogin();

        //注册广播
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("actiong_regist_success");
        filter.addAction("actiong_push_message");
        filter.addAction("yxnews_select_main");
        filter.addAction("login_success");
        registerOwnReceiver(receiver,filter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by initFragment; it is still 0 only if no tab has been selected yet.
        outState.putInt("currentFragment", currentFragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Hides the footer and its divider line and makes the window full screen; exitFullScreen
     * undoes all three steps.
     */
    public void fullScreen() {
        footerLayout.setVisibility(View.GONE);
        textFooterLine.setVisibility(View.GONE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void exitFullScreen() {
        footerLayout.setVisibility(View.VISIBLE);
        textFooterLine.setVisibility(View.VISIBLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Asks through PermissionUtils with request code 2; the grant callback takes no action.
     */
    public void permission() {
        PermissionUtils.requestPermission(this, 2, new PermissionUtils.PermissionGrant() {
            @Override
            public void onPermissionGranted(int requestCode) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    /**
     * Errors and completion are ignored, so a failed fetch leaves the values saved earlier in
     * place.
     */
    public void getSelectedChannel() {
        if(appSettingsModel == null) {
            appSettingsModel = new AppSettingsModel();
        }
        appSettingsModel.getSelectChannels()
                .subscribe(new Subscriber<SelectChannelResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(SelectChannelResp selectChannelResp) {
                        SelectChannelResp.Data data = selectChannelResp.getData();
                        int[] channels = data.getChannels();
                        SharedPreferences sp = getSharedPreferences("yxnews_sp_selected_channels",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        // The int array is stored as one string made by SerializeUtil.encode under
                        // key "channels"; commit writes it synchronously.
                        editor.putString("channels", SerializeUtil.encode(channels));
                        editor.commit();

                        String homeUrl = selectChannelResp.getHomeUrl();
                        // A null or empty home URL keeps whatever "url" was saved before.
                        if(!TextUtils.isEmpty(homeUrl)) {
                            SharedPreferences spHomeUrl = MainActivity.this.getSharedPreferences("home_url",MODE_PRIVATE);
                            SharedPreferences.Editor editor2 = spHomeUrl.edit();
                            editor2.putString("url",homeUrl);
                            editor2.commit();
                        }
                    }
                });
       }

    /** 检查是否登陆 **/
    public void checkLogin() {
        // When the login flag is set but SharePreferencesUtil returns no user,
        // CustomApplication.user is left unchanged; only a cleared flag resets it to null.
        SharedPreferences sp = getSharedPreferences("yxnews_sp_user_login_info", Context.MODE_PRIVATE);
        boolean islogin = sp.getBoolean("yxnews_sp_key_is_login", false);
        if (islogin) {
            User user = SharePreferencesUtil.getUserInfo();
            if (user != null) {
                CustomApplication.user = user;
                Intent i = new Intent("login_success");
                sendBroadcast(i);
            }
        } else {
            CustomApplication.user = null;
        }
    }



    @Override
    public void onBackPressed() {
        // The video player gets the first chance; true means it used the press.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        // The exit logic runs only when hidePopupWindow returns true; otherwise this press has no
        // further effect here.
        if (WindowUtils.hidePopupWindow()) {
            if (!canback) {
                canback = true;
                Toast.makeText(this, "\u518d\u70b9\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f", Toast.LENGTH_SHORT).show();
                // Example: a press at 0 s shows the toast, a press at 2 s finishes, but a press at
                // 4 s only shows the toast again because the flag was reset at 3 s.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canback = false;
                    }
                }, 3000);
            } else {
                MainActivity.this.finish();
            }
        }
    }

    @OnClick({R.id.llayout_footer_main_1, R.id.llayout_footer_main_2, R.id.llayout_footer_main_3,
            R.id.llayout_footer_main_4})
    void onClick(View v) {
        // Each footer id maps to the select method with the same number.
        switch (v.getId()) {
            case R.id.llayout_footer_main_1:
                selectMain();
                break;
            case R.id.llayout_footer_main_2:
                select2();
                break;
            case R.id.llayout_footer_main_4:
                select4();
                break;
            case R.id.llayout_footer_main_3:
                select3();
                break;
        }
    }

    /**
     * 初始化fragment
     **/
    private void initFragment(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        // On a fresh start, fragment1 is added directly without any animation or hiding, because
        // no other tab fragment exists yet.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            //默认显示首页
            fragment1 = SelectFragment.getInstance();
            transaction.add(R.id.content_frame, fragment1, "fragment1");
            footer1.setSelected(true);
            currentFragment = 1;
            transaction.commit();
        } else {
            // getInt gives 0 when the key is absent, and a value outside 1–4 matches no case, so
            // no tab is shown and no footer is highlighted. At this point currentFragment is still
            // 0, so a restored tab 1, 2 or 4 opens with the open animations.
            int current = savedInstanceState.getInt("currentFragment");
            //恢复显示页
            switch (current) {
                case 1:
                    selectMain();
                    break;
                case 2:
                    select2();
                    break;
                case 3:
                    select3();
                    break;
                case 4:
                    select4();
                    break;
            }
        }
    }

    public void selectMain() {
        resetFooter();
        footer1.setSelected(true);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The comparison uses the previous tab because currentFragment is updated only after the
        // commit. Example: from tab 3, 3 > 1 picks the close pair; from tab 1 itself, the open
        // pair.
        if (currentFragment > 1) {
            //从右过来
            transaction.setCustomAnimations(R.anim.fragment_close_enter, R.anim.fragment_close_exit);
        } else {
            //从左过来
            transaction.setCustomAnimations(R.anim.fragment_open_enter, R.anim.fragment_open_exit);
        }
        // Hiding and showing share one transaction, so the old and new tabs swap in a single step
        // with one animation set.
        hideFragment("fragment1", transaction);
        mainFragment(transaction);
        // commitAllowingStateLoss can run after onSaveInstanceState, for example when triggered
        // from the receiver. Plain commit, used in select4, throws
        // IllegalStateException in that state.
        transaction.commitAllowingStateLoss();
        currentFragment = 1;
    }

    /**
     * Adds the fragment on first use and shows it if hidden; if it is already visible, nothing is
     * added to the transaction.
     */
    public void mainFragment(FragmentTransaction transaction) {
        Fragment f1 = fragmentManager.findFragmentByTag("fragment1");
        if (f1 == null) {
            fragment1 = SelectFragment.getInstance();
            transaction.add(R.id.content_frame, fragment1, "fragment1");
        } else if (f1.isHidden()) {
            transaction.show(f1);
        }
    }

    public void select2() {
        resetFooter();
        footer2.setSelected(true);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // From tab 3 or 4, the close pair is used; from tab 1 or 2, or before any tab, the open
        // pair.
        if (currentFragment > 2) {
            //从右过来
            transaction.setCustomAnimations(R.anim.fragment_close_enter, R.anim.fragment_close_exit);
        } else {
            //从左过来
            transaction.setCustomAnimations(R.anim.fragment_open_enter, R.anim.fragment_open_exit);
        }
        hideFragment("fragment2", transaction);
        fragment2(transaction);
        transaction.commitAllowingStateLoss();
        currentFragment = 2;
    }

    public void fragment2(FragmentTransaction transaction) {
        Fragment f2 = fragmentManager.findFragmentByTag("fragment2");
        if (f2 == null) {
            fragment2 = VideoListFragment.getInstance();
            transaction.add(R.id.content_frame, fragment2, "fragment2");
        } else if (f2.isHidden()) {
            transaction.show(f2);
        }
    }

    public void select3() {
        resetFooter();
        footer3.setSelected(true);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Tab 3 always uses the open pair, whichever tab was open before.
        transaction.setCustomAnimations(R.anim.fragment_open_enter, R.anim.fragment_open_exit);
        hideFragment("fragment3", transaction);
        fragment3(transaction);
        transaction.commitAllowingStateLoss();
        currentFragment = 3;

    }

    public void select4() {
        resetFooter();
        footer4.setSelected(true);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_open_enter, R.anim.fragment_open_exit);
        // The pair chosen here is the one applied to the hide and show steps added after it.
        // Coming from tab 3 gives the close pair; coming from tab 1 or 2 gives the open pair.
        if (currentFragment > 2) {
            //从右过来
            transaction.setCustomAnimations(R.anim.fragment_close_enter, R.anim.fragment_close_exit);
        } else {
            //从左过来
            transaction.setCustomAnimations(R.anim.fragment_open_enter, R.anim.fragment_open_exit);
        }
        hideFragment("fragment4", transaction);
        fragment4(transaction);
        transaction.commit();
        currentFragment = 4;
    }

    /**
     * Clears all four so that only the footer the caller selects next stays highlighted.
     */
    public void resetFooter() {
        footer1.setSelected(false);
        footer2.setSelected(false);
        footer3.setSelected(false);
        footer4.setSelected(false);
    }

    /**
     * Same pattern as mainFragment, for tag "fragment3" with MineFragment.
     */
    public void fragment3(FragmentTransaction transaction) {
        Fragment f3 = fragmentManager.findFragmentByTag("fragment3");
        if (f3 == null) {
            fragment3 = MineFragment.getInstance();
            transaction.add(R.id.content_frame, fragment3, "fragment3");
        } else if (f3.isHidden()) {
            transaction.show(f3);
        }
    }

    /**
     * Same pattern as mainFragment, for tag "fragment4" with InterationFragment.
     */
    public void fragment4(FragmentTransaction transaction) {
        Fragment f3 = fragmentManager.findFragmentByTag("fragment4");
        if (f3 == null) {
            fragment4 = InterationFragment.getInstance();
            transaction.add(R.id.content_frame, fragment4, "fragment4");
        } else if (f3.isHidden()) {
            transaction.show(f3);
        }
    }

    /**
     * Only tags listed in R.array.fragment_tags are hidden, and a tag missing from that array is
     * never hidden by this method. Tags with no fragment yet are skipped.
     */
    public void hideFragment(String fragmentTag, FragmentTransaction transaction) {
        String[] fragmentTags = getResources().getStringArray(R.array.fragment_tags);
        for (int i = 0; i < fragmentTags.length; i++) {
            if (!fragmentTags[i].equals(fragmentTag)) {
                Fragment f = fragmentManager.findFragmentByTag(fragmentTags[i]);
                if (f != null) {
                    transaction.hide(f);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hides the action bar again on a return to portrait; a change to landscape leaves it as
        // it is.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            hideActionBar();
        }
    }

    /**
     * "actiong_regist_success" opens tab 3. "actiong_push_message" toasts the "msg" extra only
     * when it is non-empty. "yxnews_select_main" opens tab 1. "login_success" keeps its "user"
     * extra in CustomApplication.user.
     */
    class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered receivers are called on the main thread, so the tab switches below run
            // directly.
            String action = intent.getAction();
            if(action.equals("actiong_regist_success")) {
                select3();
            } else if(action.equals("actiong_push_message")) {
                String msg = intent.getStringExtra("msg");
                if(!TextUtils.isEmpty(msg)) {
                    Toast.makeText(MainActivity.this,msg,Toast.LENGTH_LONG).show();
                }
            } else if(action.equals("yxnews_select_main")) {
                selectMain();
            } else if(action.equals("login_success") && intent.hasExtra("user")) {
                CustomApplication.user = (User) intent.getSerializableExtra("user");
            }
        }
    }
}
