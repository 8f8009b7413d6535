/*
 * Binds a phone number and password to the current user's account. On submit, the activity checks
 * that both fields are filled, builds a BindReq from the in-memory user id, the device openid and
 * the two inputs, and subscribes to UserModel.bind. On error code 0, the returned user replaces
 * the in-memory copy and the stored preferences, a success broadcast is sent and the screen
 * closes. Other codes and stream errors only show a toast. The subscription is kept so that
 * onDestroy can cancel it.
 */
package com.velretia.news.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.model.entity.User;
import com.velretia.model.model.UserModel;
import com.velretia.model.net.request.BindReq;
import com.velretia.model.net.response.BindThridResp;
import com.velretia.news.CustomApplication;
import com.velretia.news.R;
import com.velretia.news.util.PhoneUtil;
import com.velretia.news.util.SharePreferencesUtil;

import rx.Subscriber;
import rx.Subscription;

/**
 * 绑定手机号码界面
 */
public class BindPhoneActivity extends BaseActivity {

    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_password)
    EditText editPassword;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    /**
     * Holds the latest bind subscription; each submit overwrites it, so onDestroy can only
     * unsubscribe the most recent request.
     */
    private Subscription sub;
    //网络请求接口
    private UserModel userModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        setTitle("绑定手机");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != sub) {
            sub.unsubscribe();
        }
    }

    @OnClick({R.id.btn_submit})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                bindPhone();
                break;
        }
    }

    public void bindPhone() {
        // Trimming makes input that is only whitespace count as empty in the checks below.
        String phone = editPhone.getText().toString().trim();
        String password = editPassword.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            // The model is created on the first valid submit and reused for later ones.
            if (null == userModel) {
                userModel = new UserModel();
            }

            BindReq bindReq = new BindReq();
            // CustomApplication.user must already be set, because getId() is called on it
            // directly.
            bindReq.setUserid(CustomApplication.user.getId());
            bindReq.setOpenid(PhoneUtil.getOpenid(this));
            bindReq.setPhone(phone);
            bindReq.setPassword(password);

            sub = userModel.bind(bindReq)
                    .subscribe(new Subscriber<BindThridResp>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(BindPhoneActivity.this, "绑定失败，请重试", Toast.LENGTH_SHORT)
                                    .show();
                        }

                        @Override
                        public void onNext(BindThridResp bindThridResp) {
                            switch (bindThridResp.getError()) {
                                case 0:
                                    //绑定成功
                                    User user = bindThridResp.getData();
                                    // A success response with no user data still toasts,
                                    // broadcasts and closes the screen; only the stored profile is
                                    // left unchanged.
                                    if (null != user) {
                                        //保存个人信息到内存
                                        CustomApplication.user = user;
                                        //保存个人信息到SharePeferences中
                                        SharePreferencesUtil.saveUserInfo(user);
                                    }
                                    Toast.makeText(BindPhoneActivity.this, bindThridResp.getMsg(),
                                            Toast.LENGTH_SHORT).show();

                                    // Receivers have to register for exactly this action string to
                                    // learn that the bind succeeded.
                                    BindPhoneActivity.this
                                            .sendBroadcast(new Intent("action_bind_phone_success"));
                                    BindPhoneActivity.this.finish();
                                    break;

                                // On a non-zero code the screen stays open, so the user can
                                // correct the input and submit again.
                                default:
                                    Toast.makeText(BindPhoneActivity.this, bindThridResp.getMsg(),
                                            Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    });
        }
    }
}
