/*
 * Logs a user into the Ciku section with a user name and password, sending this device's
 * PhoneUtil.getOpenid value as phoneID. On success it stores the returned user through CikuSpUtil,
 * opens EditEntryActivity and closes itself. The request goes through UserModel on an IO thread,
 * and results come back on the main thread. A forgot-password link opens
 * ForgotPasswordCiku1Activity.
 */
package com.velretia.news.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.model.ciku.entity.User;
import com.velretia.model.ciku.model.UserModel;
import com.velretia.model.ciku.net.request.LoginReq;
import com.velretia.model.ciku.net.response.LoginResp;
import com.velretia.news.R;
import com.velretia.news.util.CikuSpUtil;
import com.velretia.news.util.PhoneUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 词库登录
 */

public class LoginCikuActivity extends BaseActivity {
    @BindView(R.id.edit_user_name)
    EditText editUserName;
    @BindView(R.id.edit_password)
    EditText editPassword;
    /**
     * Created on the first valid login tap and reused for later taps.
     */
    private UserModel userModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_ciku);
        setTitle("进入词库", Color.parseColor("#212121"));
    }

    @OnClick({R.id.btn_login, R.id.text_forgot_password})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                String userName = editUserName.getText().toString().trim();
                String password = editPassword.getText().toString().trim();
                // Both fields are trimmed and must be non-empty; otherwise the tap does nothing
                // and shows no message.
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                    LoginReq loginReq = new LoginReq();
                    loginReq.setUsername(userName);
                    loginReq.setPassword(password);
                    loginReq.setPhoneID(PhoneUtil.getOpenid(this));
                    if (userModel == null) {
                        userModel = new UserModel();
                    }
                    // subscribeOn runs the request on the IO scheduler, and observeOn returns
                    // onNext and onError to the main thread, which the Toast and startActivity
                    // calls need. Each valid tap subscribes again and sends its own request.
                    userModel.loginCiku(loginReq).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginResp>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Every error reported by the Observable shows the same message,
                            // whatever its cause.
                            Toast.makeText(LoginCikuActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(LoginResp loginResp) {
                            int error = loginResp.getError();
                            switch (error) {
                                // Error 0 saves the user before EditEntryActivity starts, and
                                // finish removes this screen from the back stack. Any other code
                                // shows the server's message and leaves the form for another try.
                                case 0:
                                    User user = loginResp.getUser();
                                    CikuSpUtil.saveUserInfo(user);
                                    startActivity(new Intent(LoginCikuActivity.this, EditEntryActivity.class));
                                    finish();
                                    break;
                                default:
                                    Toast.makeText(LoginCikuActivity.this, loginResp.getMsg(), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    });
                }
                break;
            case R.id.text_forgot_password:
                startActivity(new Intent(this,ForgotPasswordCiku1Activity.class));
                break;
        }
    }
}
