/*
 * Second registration step, which also binds a phone number to an account when the from extra is
 * "bind". In register mode it checks the nickname, password and confirmation, then passes phone,
 * nickname and password to RegistEndActivity. In bind mode it hides the nickname row and sends a
 * BindReq through UserModel; the reply goes to bindResult and a failure to bindError. A receiver
 * registered in onCreate and released in onDestroy closes the screen on login_success.
 */
package com.velretia.news.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.model.entity.User;
import com.velretia.model.model.UserModel;
import com.velretia.model.net.request.BindReq;
import com.velretia.model.net.response.BindThridResp;
import com.velretia.model.net.response.RegistResponse;
import com.velretia.news.CustomApplication;
import com.velretia.news.R;
import com.velretia.news.ui.views.RegistNextView;
import com.velretia.news.util.PhoneUtil;
import com.velretia.news.util.SharePreferencesUtil;

import rx.Subscriber;

public class RegistNextActivity extends BaseActivity implements RegistNextView{

    @BindView(R.id.llayout_nicknaame)
    LinearLayout llayoutNickname;
    @BindView(R.id.edit_nickname)
    EditText editNickName;
    @BindView(R.id.edit_password)
    EditText editPassword;
    @BindView(R.id.edit_password_confirm)
    EditText editPasswordConfirm;
    @BindView(R.id.btn_regist)
    Button btnSubmit;


    private String phone;
    /**
     * Copied once from the "from" extra; the value "bind" selects bind mode for both the layout
     * and the button action.
     */
    private String from;
    private Receiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_next);

        from = getIntent().getStringExtra("from");
        // Any other value, including a missing extra, selects register mode.
        if (!TextUtils.isEmpty(from) && "bind".equals(from)) {
            llayoutNickname.setVisibility(View.GONE);
            editNickName.setVisibility(View.GONE);
            setTitle("绑定手机号码");

        } else {
            setTitle("手机注册");
            btnSubmit.setText("下一步");
        }

        phone = getIntent().getStringExtra("phone");
        //注册一个广播接收器
        receiver = new Receiver();
        //注册接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("login_success");
        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered would throw.
        registerReceiver(receiver, filter);
    }

    /**
     * Ignores the intent's contents: any login_success delivery closes this screen, including the
     * one RegistEndActivity sends after registering or binding.
     */
    class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //接收用户登录成功的事件--finish当前activity
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Dispatches by the mode stored in from; both paths check the same two password fields.
     */
    @OnClick({R.id.btn_regist})
    void onClik(View view) {
        switch(view.getId()) {
            case R.id.btn_regist:
                if (!TextUtils.isEmpty(from) && "bind".equals(from))
                    bindPhone();
                else
                    registPhone();
                break;
        }
    }

    @Override
    public void registResult(RegistResponse registResponse) {
    }

    @Override
    public void registError(Throwable throwable) {
    }

    /**
     * The user is stored in CustomApplication.user and in preferences only on error 0 with
     * non-null data; an error 0 without data still closes the screen.
     */
    @Override
    public void bindResult(BindThridResp response) {
        switch (response.getError()) {
            case 0:
                User user = response.getData();
                if (null != user) {
                    CustomApplication.user = user;
                    SharePreferencesUtil.saveUserInfo(user);
                }
                Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void bindError(Throwable throwable) {
        Toast.makeText(this, "绑定失败，请重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty password,
     * empty confirmation, then a mismatch. The user id comes from CustomApplication.user, which
     * must already hold a user, or getId throws a NullPointerException.
     */
    public void bindPhone() {
        String password = editPassword.getText().toString().trim();
        String passwordConfirm = editPasswordConfirm.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(passwordConfirm)) {
            Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
        } else if (!password.equals(passwordConfirm)) {
            Toast.makeText(this, "两次输入的密码不同", Toast.LENGTH_SHORT).show();
        } else {
            BindReq bindReq = new BindReq();
            bindReq.setUserid(CustomApplication.user.getId());
            bindReq.setOpenid(PhoneUtil.getOpenid(this));
            bindReq.setPhone(phone);
            bindReq.setPassword(password);
            // Each tap creates a new UserModel. The subscriber forwards a failure to bindError and
            // each response to bindResult, and does nothing on completion.
            new UserModel().bind(bindReq).subscribe(new Subscriber<BindThridResp>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    bindError(e);
                }

                @Override
                public void onNext(BindThridResp bindThridResp) {
                    bindResult(bindThridResp);
                }
            });
        }
    }

    /**
     * Runs the same checks as bindPhone, plus a required nickname first and a non-empty phone
     * last. Example: nickname "a" with passwords "x" and "y" stops at the mismatch toast and
     * starts nothing.
     */
    public void registPhone() {
        String nickName = editNickName.getText().toString().trim();
        String password = editPassword.getText().toString().trim();
        String passwordConfirm = editPasswordConfirm.getText().toString().trim();

        if (TextUtils.isEmpty(nickName)) {
            Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(passwordConfirm)) {
            Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
        } else if (!password.equals(passwordConfirm)) {
            Toast.makeText(this, "两次输入的密码不同", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(RegistNextActivity.this, RegistEndActivity.class);
            intent.putExtra("phone", phone);
            intent.putExtra("nickname", nickName);
            intent.putExtra("password", password);
            startActivity(intent);
            // This screen closes right after starting RegistEndActivity, so pressing back there
            // skips it.
            finish();
        }
    }

}
