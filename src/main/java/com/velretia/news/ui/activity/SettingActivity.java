/*
 * Builds a settings screen that shows the app version and, when a user is present, the user id,
 * then routes taps to related screens. It also handles logout through a reusable confirmation
 * dialog. onCreate reads CustomApplication.user once to set up the logout control and the user
 * panel. Logout runs in this order: onClick calls showDialog, then attaches the submit listener,
 * and that listener calls logout(). The logout subscription is stored in sub and cancelled in
 * onDestroy. On success, the global user and stored preferences are cleared,
 * "yxnews_logout_success" is broadcast, LoginActivity is opened and this screen finishes.
 */
package com.velretia.news.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.model.model.UserModel;
import com.velretia.model.net.response.BaseResp;
import com.velretia.news.CustomApplication;
import com.velretia.news.R;
import com.velretia.news.util.CheckUpdate;
import com.velretia.news.util.SharePreferencesUtil;
import com.velretia.news.util.TextSizeUtil;

import rx.Subscriber;
import rx.Subscription;

public class SettingActivity extends BaseActivity {
    @BindView(R.id.text_logout)
    TextView textLogout;
    @BindView(R.id.layout_user)
    LinearLayout layoutUser;
    @BindView(R.id.text_userid)
    TextView textUserid;
    @BindView(R.id.text_version)
    TextView textVersion;
    /**
     * The dialog and its three views are created once by showDialog and reused for every later
     * call.
     */
    private AlertDialog dialogtips;
    private TextView txtTipsTitle;
    private Button btnTipsCancel;
    private Button btnTipsSubmit;
    /**
     * Holds only the latest logout request, which is the one onDestroy cancels.
     */
    private Subscription sub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        CheckUpdate checkUpdate = new CheckUpdate(this);
        String versionName = checkUpdate.getPackageInfo().versionName;
        textVersion.setText("v" + versionName);
        // The user state is read only in onCreate, so the logout control and user panel reflect
        // the login state when the screen was created.
        if (CustomApplication.user == null) {
            textLogout.setEnabled(false);
        }
        if (CustomApplication.user != null) {
            layoutUser.setVisibility(View.VISIBLE);
            textUserid.setText(CustomApplication.user.getId());
        } else {
            layoutUser.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sub != null) {
            sub.unsubscribe();
        }
    }

    @OnClick({R.id.text_change_phone, R.id.text_about,
            R.id.text_suggest, R.id.text_logout, R.id.text_setting})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_change_phone:
                // With no user, the login screen opens. A user with a non-empty phone goes to
                // ChangePhoneActivity, and one without a phone goes to BindPhoneActivity.
                if (CustomApplication.user != null) {
                    if (!TextUtils.isEmpty(CustomApplication.user.getPhone())) {
                        Intent intent = new Intent(SettingActivity.this, ChangePhoneActivity.class);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(SettingActivity.this, BindPhoneActivity.class));
                    }
                } else {
                    startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                }
                break;
            case R.id.text_setting:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.text_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.text_suggest:
                startActivity(new Intent(this, SuggestActivity.class));
                break;
            case R.id.text_logout:
                if (CustomApplication.user != null) {
                    // showDialog must run first because it creates btnTipsSubmit on its first
                    // call. The listener is attached afterwards, replacing any earlier one.
                    showDialog(R.string.txt_tips_loginout, R.string.txt_tips_action_cancel, R.string.txt_tips_action_loginout);
                    btnTipsSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            logout();
                            if (dialogtips != null) {
                                dialogtips.dismiss();
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void logout() {
        UserModel userModel = new UserModel();
        sub = userModel.logout().subscribe(new Subscriber<BaseResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseResp baseResp) {
                // Java matches case labels by value, not position, so error 0 still reaches the
                // success branch even though default comes first. Every other value only shows the
                // server message.
                switch (baseResp.getError()) {
                    default:
                        Toast.makeText(SettingActivity.this, baseResp.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        // The in-memory user and stored preferences are cleared before the
                        // broadcast, so the local state is already logged out when it is sent.
                        CustomApplication.user = null;
                        SharePreferencesUtil.logout();
                        sendBroadcast(new Intent("yxnews_logout_success"));
                        Toast.makeText(SettingActivity.this, baseResp.getMsg(), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * The parameters are string resource ids applied on every call, so one dialog instance can
     * serve different prompts. The null checks only matter if the inflated layout lacks one of the
     * looked-up ids.
     */
    public void showDialog(int title, int cancel, int submit) {
        if (dialogtips == null) {
            View customView = LayoutInflater.from(this).inflate(R.layout.dialog_tips, null, false);
            TextSizeUtil.resetSize(customView);
            txtTipsTitle = (TextView) customView.findViewById(R.id.txt_dialog_text);
            btnTipsCancel = (Button) customView.findViewById(R.id.btn_cancel);
            btnTipsCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogtips != null && dialogtips.isShowing()) {
                        dialogtips.dismiss();
                    }
                }
            });
            // No click listener is set here; the caller attaches one after showDialog returns, as
            // the logout branch of onClick does.
            btnTipsSubmit = (Button) customView.findViewById(R.id.btn_login);
            // Unlike the keyword screens, the custom view is passed to the builder with setView
            // rather than set on the window after show.
            dialogtips = new AlertDialog.Builder(this).setView(customView).create();
        }
        if (txtTipsTitle != null) {
            txtTipsTitle.setText(title);
        }
        if (btnTipsCancel != null) {
            btnTipsCancel.setText(cancel);
        }
        if (btnTipsSubmit != null) {
            btnTipsSubmit.setText(submit);
        }
        dialogtips.show();
    }
}
