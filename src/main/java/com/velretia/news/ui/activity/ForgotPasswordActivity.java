/*
 * Password-reset screen that walks the user through an image check, an SMS code and a new
 * password, with the presenter making every server call and reporting back through the
 * ForgotPasswodView callbacks. Tapping get-code checks the phone field and a 90-second resend
 * cooldown kept in preferences, then asks for an image code. The returned image is shown in a
 * dialog, and the typed answer is sent with the phone number to request the SMS. A successful send
 * starts the cooldown and stores its start time; submitting validates the fields and sends the
 * reset request.
 */
package com.velretia.news.ui.activity;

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

import com.velretia.model.net.request.ForgotPasswordReq;
import com.velretia.model.net.response.BaseResp;
import com.velretia.news.R;
import com.velretia.news.presenter.ForgotPasswordPresenter;
import com.velretia.news.ui.views.ForgotPasswodView;
import com.velretia.news.util.TimeCountUtil;

import okhttp3.ResponseBody;

/**
 * 忘记密码页面
 */
public class ForgotPasswordActivity extends BaseActivity
        implements ForgotPasswodView{

    private ForgotPasswordPresenter presenter;

    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_code)
    EditText editCode;
    @BindView(R.id.edit_password)
    EditText editPassword;
    @BindView(R.id.text_get_code)
    TextView textGetCode;

    /**
     * Countdown that updates the get-code label; at most one runs, since each new one cancels the
     * previous.
     */
    private TimeCountUtil countUtil;
    /**
     * Assigned in checkCount(); startCount() writes through it, so checkCount() has to run first,
     * which the get-code flow ensures.
     */
    private SharedPreferences sp;

    /**
     * Image-code dialog, built on first use and reused after.
     */
    private AlertDialog dialog;
    private EditText editDialogCode;
    private ImageView imageCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        setTitle("找回密码");
        presenter = new ForgotPasswordPresenter(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(presenter != null) {
            presenter.onDestroy();
        }
    }

    @OnClick({R.id.text_get_code,R.id.text_submit})
    void onClick(View view){
        switch (view.getId()){
            case R.id.text_get_code:
                getCheckCode();
                break;
            case R.id.text_submit:
                String mobile = editPhone.getText().toString().trim();
                if(TextUtils.isEmpty(mobile)){
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Unlike the phone number, the SMS code and password are not trimmed, so spaces
                // are sent as typed.
                String code = editCode.getText().toString();
                if(TextUtils.isEmpty(code)){
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                String password = editPassword.getText().toString();
                if(TextUtils.isEmpty(password)){
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rejects passwords shorter than six characters: a five-character entry shows the
                // hint and returns, while a six-character one goes on to the request.
                if(password.length()<6){
                    Toast.makeText(this, "请输入6-12位的字母、数字密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                ForgotPasswordReq req = new ForgotPasswordReq();
                req.setPhone(mobile);
                req.setCode(code);
                req.setPassword(password);
                presenter.forgotPassword(req);
                break;
        }
    }

    /**
     * 验证图片验证码
     * @param imageCode 用户输入的图片验证码
     */
    public void sendCaptcha(String imageCode){
        String mobile = editPhone.getText().toString().trim();
        // The phone is read again here, so an edit made while the dialog was open is what gets
        // sent.
        presenter.sendMessage(mobile,imageCode);
    }


    /**
     * 获取短信验证码
     */
    public void getCheckCode(){
        String mobile = editPhone.getText().toString().trim();
        if(TextUtils.isEmpty(mobile)){
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The image code is requested only when no cooldown is running; otherwise checkCount() has
        // already restarted the countdown on the label.
        if(checkCount()) {
            presenter.getImageCode();
        }
   }

    /**
     * 检测时间
     * @return 是否可以重新发送
     */
    public boolean checkCount(){
        if(countUtil != null){
            countUtil.cancel();
        }
        sp = getSharedPreferences("yxnews_sp_send_message", MODE_PRIVATE);
        long currentTime = System.currentTimeMillis();
        // 0 means no SMS send was ever recorded, which always allows a send.
        long oldTime = sp.getLong("yxnews_sp_key_send_message_time",0);
        // Remaining cooldown in ms: a send recorded 30 s ago gives 90000 - 30000 = 60000, so a 60
        // s countdown starts and false is returned; once 90 s have passed, rest is zero or less
        // and true is returned.
        long rest = (90*1000)-(currentTime-oldTime);
        if(oldTime!=0&&rest>0){
            countUtil = new TimeCountUtil(rest, 1000, textGetCode);
            countUtil.start();
            return false;
        }else {
            return true;
        }
    }

    /**
     * 启动计时
     */
    public void startCount(){
        if(countUtil != null){
            countUtil.cancel();
        }
        countUtil = new TimeCountUtil(90*1000, 1000, textGetCode);
        countUtil.start();
        // 记录发送短信的时间
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("yxnews_sp_key_send_message_time", System.currentTimeMillis());
        // commit() writes synchronously, so the time is stored before this method returns.
        editor.commit();
    }

    /**
     * 显示图片验证码对话框
     * @param body 图片流
     */
    public void showPicDialog(ResponseBody body){
        // Decoded on every call, so a fresh image replaces the old one whether or not the dialog
        // already exists.
        Bitmap bitmap = BitmapFactory.decodeStream(body.byteStream());
        if(dialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_image_code, null, false);
            View txtSubmit = view.findViewById(R.id.textSubmit);
            View txtCancel = view.findViewById(R.id.textCancel);
            editDialogCode = (EditText) view.findViewById(R.id.edit_imgcode);
            imageCode = (ImageView) view.findViewById(R.id.imageview_imgcode);
            txtSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String code = editDialogCode.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        Toast.makeText(ForgotPasswordActivity.this, "请输入图片验证码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    sendCaptcha(code);
                    if(dialog != null){
                        dialog.dismiss();
                    }
                }
            });
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dialog != null){
                        dialog.dismiss();
                    }
                }
            });
            // The layout is set on the window after show(), since the dialog installs its own
            // content when first shown and would replace one set earlier.
            dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(view);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // Clearing this flag lets the soft keyboard appear for the code field inside the
            // dialog.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }else {
            // On reuse, the previous answer is cleared before the new image is shown.
            editDialogCode.setText("");
            dialog.show();
        }
        imageCode.setImageBitmap(bitmap);
    }

    @Override
    public void getImageCodeResult(ResponseBody responseBody) {
        showPicDialog(responseBody);
    }

    @Override
    public void getImageCodeError(Throwable throwable) {
        Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void forgotPasswordResult(BaseResp baseResp) {
        switch (baseResp.getError()) {
            // Error 0 closes the screen after showing the server's message; other codes keep it
            // open for another try.
            case 0:
                Toast.makeText(this, baseResp.getMsg(), Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                Toast.makeText(this, baseResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;

        }
    }

    @Override
    public void forgotPasswordError(Throwable throwable) {
        Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void sendMessageResult(BaseResp baseResp) {
        switch (baseResp.getError()) {
            // Only a successful send starts the cooldown; on any other code the user may request
            // again at once.
            case 0:
                startCount();
                Toast.makeText(this, baseResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, baseResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void sendMessageError(Throwable throwable) {
        Toast.makeText(this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
    }
}
