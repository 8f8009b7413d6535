/*
 * Handles the login screen for the photo section. It trims the user name and password and, when
 * both are non-empty, sends a LoginReq with the phone, the password and a device id from
 * PhoneUtil.getOpenid. UserModel.login runs on an io thread and its response is handled on the
 * main thread. Error code 0 stores the user through TukuSpUtil and opens TukuActivity in place of
 * this screen, other codes show the server message, and a failed request shows a network error;
 * the subscription kept in sub is cancelled in onDestroy.
 */
package com.velretia.news.tuku.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.news.R;
import com.velretia.news.ui.activity.BaseActivity;
import com.velretia.news.util.PhoneUtil;
import com.velretia.news.util.TukuSpUtil;
import com.velretia.tukumodel.entity.User;
import com.velretia.tukumodel.model.UserModel;
import com.velretia.tukumodel.net.request.LoginReq;
import com.velretia.tukumodel.net.response.LoginResp;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 登录图库页面
 */
public class LoginTukuActivity extends BaseActivity {

    @BindView(R.id.edit_user_name)
    EditText editUserName;
    @BindView(R.id.edit_password)
    EditText editPassword;

    /**
     * Holds the latest login request so onDestroy can cancel it.
     */
    private Subscription sub;
    private UserModel userModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_tuku);
    }

    @OnClick({R.id.btn_forget_password, R.id.btn_login})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                String username = editUserName.getText().toString().trim();
                String password = editPassword.getText().toString().trim();
                // If either field is empty after trimming, the tap does nothing and gives no
                // message.
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    LoginReq loginReq = new LoginReq();
                    loginReq.setPhone(username);
                    loginReq.setPassword(password);
                    loginReq.setPhoneID(PhoneUtil.getOpenid(this));

                    // Created on the first login tap and reused by later ones.
                    if (userModel == null) {
                        userModel = new UserModel();
                    }
                    // Each tap starts a new request and stores its subscription here, replacing
                    // the previous one.
                    sub = userModel.login(loginReq)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<LoginResp>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast.makeText(LoginTukuActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onNext(LoginResp loginResp) {
                                    // 0 means success; any other code is treated as a failure
                                    // whose text comes from getMsg().
                                    int error = loginResp.getError();
                                    switch (error) {
                                        case 0:
                                            User user = loginResp.getUser();
                                            TukuSpUtil.saveUserInfo(user);
                                            startActivity(new Intent(LoginTukuActivity.this, TukuActivity.class));
                                            // Finishing removes the login screen, so Back from
                                            // TukuActivity does not return here.
                                            finish();
                                            break;
                                        default:
                                            Toast.makeText(LoginTukuActivity.this, loginResp.getMsg(), Toast.LENGTH_SHORT).show();
                                            break;
                                    }

                                }
                            });
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops onNext or onError from running toasts or starting activities after
        // this screen is destroyed.
        if (sub != null && !sub.isUnsubscribed()) {
            sub.unsubscribe();
        }
    }
}
