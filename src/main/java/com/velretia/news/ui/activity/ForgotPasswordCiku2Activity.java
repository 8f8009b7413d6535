/*
 * Runs the second step of a password reset. It receives the phone and token passed by
 * ForgotPasswordCiku1Activity, shows the phone and asks for a new password twice. When both
 * entries match after trimming, it subscribes to UserModel.findPassword with the phone, token and
 * password. A spinner shows from the start of the subscription until completion or error, and the
 * screen closes when the server reports success. The subscription is kept so that onDestroy can
 * cancel it.
 */
package com.velretia.news.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.model.ciku.model.UserModel;
import com.velretia.model.ciku.net.response.BaseResp;
import com.velretia.news.R;

import rx.Subscriber;
import rx.Subscription;

public class ForgotPasswordCiku2Activity extends BaseActivity {

    @BindView(R.id.text_phone)
    TextView textPhone;

    @BindView(R.id.edit_password)
    EditText editPassword;

    @BindView(R.id.edit_password_confirm)
    EditText editPasswordConfirm;

    /**
     * Current reset request, held so that onDestroy can unsubscribe it.
     */
    private Subscription sub;
    private UserModel userModel;

    private String phone;
    private String token;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_ciku2);
        // Both values come from the first step's intent, and the token is sent unchanged with the
        // new password.
        phone = getIntent().getStringExtra("phone");
        token = getIntent().getStringExtra("token");
        textPhone.setText(phone);
    }

    @OnClick(R.id.text_submit)
    void onClick(View view){
        switch (view.getId()){
            case R.id.text_submit:
                next();
                break;
        }
    }

    public void next(){
        // The phone is read back from the displayed text rather than from the extra. If it is
        // empty, the method returns without any message.
        String phone = textPhone.getText().toString().trim();
        // Both entries are trimmed before they are compared, so leading and trailing spaces do not
        // count: " abc" and "abc " match.
        String pass = editPassword.getText().toString().trim();
        String passc = editPasswordConfirm.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)){
            if (TextUtils.isEmpty(pass)){
                editPassword.setError("请输入密码");
            }else {
                if (TextUtils.isEmpty(passc)){
                    editPasswordConfirm.setError("请输入密码");
                }else {
                    if (!pass.equals(passc)){
                        editPasswordConfirm.setError("两次输入的密码不一样");
                    }else {
                        // Created on the first submit and reused on later ones.
                        if (userModel == null){
                            userModel = new UserModel();
                        }

                        sub = userModel.findPassword(phone, token, pass).subscribe(new Subscriber<BaseResp>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                showProgress();
                            }

                            @Override
                            public void onCompleted() {
                                hideProgress();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // onError and onCompleted both hide the spinner, and RxJava
                                // delivers at most one of them.
                                hideProgress();
                                Toast.makeText(ForgotPasswordCiku2Activity.this, "网络错误", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(BaseResp baseResp) {
                                switch (baseResp.getError()) {
                                    // Code 0 shows the server message and closes the screen. Any
                                    // other code shows the message and leaves the form open for
                                    // another try.
                                    case 0:
                                        Toast.makeText(ForgotPasswordCiku2Activity.this, baseResp.getMsg(), Toast.LENGTH_SHORT).show();
                                        finish();
                                        break;
                                    default:
                                        Toast.makeText(ForgotPasswordCiku2Activity.this, baseResp.getMsg(), Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    public void showProgress() {
        if (progressDialog == null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops callbacks from reaching this activity after it is destroyed.
        if (sub != null && !sub.isUnsubscribed()){
            sub.unsubscribe();
        }
    }
}
