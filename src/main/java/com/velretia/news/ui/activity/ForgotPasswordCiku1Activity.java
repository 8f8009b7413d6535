/*
 * Runs the first step of a password reset, in which the user gets an SMS code and proves it before
 * moving on. Tapping get-code first checks a 90-second send cooldown stored in SharedPreferences,
 * then asks the presenter for a picture captcha. The picture comes back through getImageCodeResult
 * and is shown in a reusable dialog, and the typed picture code is sent with the phone number to
 * request the SMS. Only a successful send records the time and starts the countdown. Submitting
 * sends the phone, the SMS code and a fixed appid for checking, and on success passes the phone
 * and returned token to ForgotPasswordCiku2Activity and closes this screen.
 */
package com.velretia.news.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.model.ciku.net.request.CheckCaptchaCikuReq;
import com.velretia.model.ciku.net.response.BaseResp;
import com.velretia.model.ciku.net.response.CheckCaptchaCikuResp;
import com.velretia.news.R;
import com.velretia.news.presenter.RegistCikuPresenter;
import com.velretia.news.ui.views.RegistCikuView;
import com.velretia.news.util.TimeCountUtil;

import okhttp3.ResponseBody;

/**
 * 第一步：获取图片验证码，发送短信验证码
 * 第二步：校验验证码，通过后进入设置密码页面
 */

public class ForgotPasswordCiku1Activity extends BaseActivity implements RegistCikuView {

    @BindView(R.id.text_phone)
    TextView textPhone;
    @BindView(R.id.text_code)
    TextView textCode;
    @BindView(R.id.text_get_code)
    TextView textGetCode;

    private RegistCikuPresenter presenter;
    private ProgressDialog progressDialog;

    /**
     * Assigned only inside checkCount. startCount writes the send time through it, so checkCount
     * must have run on this instance before a send succeeds, and the get-code path ensures this.
     */
    private SharedPreferences sp;
    /**
     * Countdown shown on textGetCode. At most one is kept, because every new one is created only
     * after the previous one is cancelled.
     */
    private TimeCountUtil countUtil;

    /**
     * Picture-captcha dialog, built on the first image response and reused afterwards together
     * with editDialogCode and imageCode.
     */
    private AlertDialog dialog;
    private EditText editDialogCode;
    private ImageView imageCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_ciku1);
        presenter = new RegistCikuPresenter(this);
    }

    @OnClick({R.id.text_get_code, R.id.text_submit})
    void onClick(View view){
        switch (view.getId()){
            case R.id.text_get_code:
                // A false result means the cooldown is still running. checkCount has already
                // restarted the countdown with the remaining time, so nothing is requested.
                if (checkCount()){
                    showProgress();
                    presenter.getImageCode();
                }
                break;
            case R.id.text_submit:
                next();
                break;
        }
    }

    /**
     * 用图片验证码请求发送短信验证码
     */
    public void sendCaptcha(String imgCode){
        String phone = textPhone.getText().toString().trim();
        presenter.sendCaptcha(phone, imgCode);
    }

    private void checkPhone(){
        String phone = textPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        }else if(checkCount()){
            showProgress();
            presenter.checkPhone(phone);
        }
    }

    //校验短信验证码，通过后进入下一步
    private void next(){
        String phone = textPhone.getText().toString().trim();
        // Each empty field gets an inline error and stops the flow before any request, and the
        // phone is checked before the code.
        if (TextUtils.isEmpty(phone)){
            textPhone.setError("请输入手机号");
        }else {
            String code = textCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)){
                textCode.setError("请输入验证码");
            }else {
                CheckCaptchaCikuReq req = new CheckCaptchaCikuReq();
                req.setPhone(phone);
                req.setCaptcha(code);
                // Every check sends the same fixed appid alongside the phone and code.
                req.setAppid("ciku");
                presenter.checkCaptcha(req);
            }
        }
    }

    //判断获取短信验证码时间间隔
    public boolean checkCount() {
        if (countUtil != null){
            countUtil.cancel();
        }
        // The countdown is cancelled before the stored send time is read, so only one countdown is
        // ever tied to the button.
        sp = getSharedPreferences("yxnews_sp_send_message",Context.MODE_PRIVATE);
        long currentTime = System.currentTimeMillis();
        long time = sp.getLong("yxnews_sp_key_send_message_time", 0);
        // Remaining wait in milliseconds. With a send recorded 30000 ms ago, free is 90000 - 30000
        // = 60000, so a 60 s countdown starts and false is returned.
        long free = 90000L - (currentTime - time);
        // A stored 0 means no send was ever recorded. A non-positive remainder, such as -5000 for
        // a send 95 s ago, also allows a new request.
        if (time == 0 || free <= 0){
            return true;
        }else {
            countUtil = new TimeCountUtil(free, 1000, textGetCode);
            countUtil.start();
            return false;
        }
    }

    //发送短信验证码后开始倒计时
    public void startCount() {
        if (countUtil != null){
            countUtil.cancel();
        }
        // Starts the full 90 s countdown in 1 s ticks, matching the 90000 ms window that
        // checkCount enforces.
        countUtil = new TimeCountUtil(90000L, 1000, textGetCode);
        countUtil.start();

        // Saving the send time lets checkCount keep enforcing the wait after the screen is closed
        // and reopened. commit writes synchronously.
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong("yxnews_sp_key_send_message_time", System.currentTimeMillis());
        edit.commit();
    }

    public void showPicDialog(ResponseBody responseBody){
        //服务端返回了图片验证码，解析并显示
        Bitmap bitmap = BitmapFactory.decodeStream(responseBody.byteStream());

        if (dialog == null){
            // Only the first call inflates the layout and wires the buttons. Later calls just
            // clear the old entry and show the dialog again.
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_image_code, null, false);

            View txtSubmit = view.findViewById(R.id.textSubmit);
            View txtCancel = view.findViewById(R.id.textCancel);
            editDialogCode = (EditText) view.findViewById(R.id.edit_imgcode);
            imageCode = (ImageView) view.findViewById(R.id.imageview_imgcode);

            txtSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String s = editDialogCode.getText().toString().trim();
                    // An empty entry only shows a toast and leaves the dialog open for another
                    // try.
                    if (TextUtils.isEmpty(s)) {
                        Toast.makeText(ForgotPasswordCiku1Activity.this, "请输入图片验证码", Toast.LENGTH_SHORT).show();
                    }else {
                        // Requests the SMS with the current phone field and then closes the
                        // dialog. The outcome arrives in sendCaptchaResult.
                        sendCaptcha(s);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            });
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null){
                        dialog.dismiss();
                    }
                }
            });

            dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            Window window = dialog.getWindow();
            // The content view is set on the window after show(), replacing the dialog's default
            // layout.
            window.setContentView(view);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in the custom content bring up the
            // soft keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }else {
            // Clears the previous attempt's text so that a new picture is not paired with an old
            // answer.
            editDialogCode.setText("");
            dialog.show();
        }
        // Runs on both paths, so each response replaces the picture shown.
        imageCode.setImageBitmap(bitmap);
    }

    @Override
    public void checkPhoneResult(BaseResp resp) {
        switch (resp.getError()){
            case 0:
                presenter.getImageCode();
                break;
            default:
                hideProgress();
                Toast.makeText(this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void checkPhoneError(Throwable e) {
        hideProgress();
        Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getImageCodeResult(ResponseBody responseBody) {
        showPicDialog(responseBody);
    }

    @Override
    public void getImageCodeError(Throwable e) {
        hideProgress();
        Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void sendCaptchaResult(com.velretia.model.net.response.BaseResp resp) {
        // Only error code 0 starts the countdown and stores the send time. In either case the
        // server message is shown.
        switch (resp.getError()) {
            case 0:
                startCount();
                Toast.makeText(this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void sendCaptchaError(Throwable e) {
        Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void checkCaptchaResult(CheckCaptchaCikuResp resp) {
        switch (resp.getError()){
            case 0:
                // The token from a passed check goes to the next step along with the phone as
                // displayed, untrimmed. finish() removes this step from the back stack.
                String token = resp.getToken();
                Intent intent = new Intent(this, ForgotPasswordCiku2Activity.class);
                intent.putExtra("phone", textPhone.getText().toString());
                intent.putExtra("token", token);
                startActivity(intent);
                finish();
                break;
            default:
                Toast.makeText(this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void checkCaptchaError(Throwable e) {
        Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        if (progressDialog == null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        // Does nothing when no dialog was ever created or when it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null){
            presenter.onDestroy();
        }
    }
}
