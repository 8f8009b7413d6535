/*
 * First step of registration: collects a phone number and an SMS code, then hands both to
 * RegistTukuNextActivity. Requesting an SMS code takes two round trips through
 * RegistTukuPresenter. getImageCode fetches an image code that is shown in a dialog, and the code
 * typed there goes to sendCaptcha together with the phone. A 90-second resend cooldown is kept in
 * SharedPreferences as the time of the last successful send, so it survives leaving and reopening
 * the screen. checkCount must run before startCount, because checkCount is what loads sp.
 */
package com.velretia.news.tuku.activity;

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

import com.velretia.news.R;
import com.velretia.news.tuku.presnter.RegistTukuPresenter;
import com.velretia.news.tuku.view.RegistTukuView;
import com.velretia.news.ui.activity.BaseActivity;
import com.velretia.news.util.TimeCountUtil;
import com.velretia.tukumodel.net.response.BaseResp;

import okhttp3.ResponseBody;

/**
 * 注册图库
 */
public class RegistTukuActivity extends BaseActivity implements RegistTukuView {

    @BindView(R.id.text_get_code)
    TextView textGetCode;
    @BindView(R.id.text_phone)
    TextView textPhone;
    @BindView(R.id.text_code)
    TextView textCode;

    private RegistTukuPresenter presenter;
    private ProgressDialog progressDialog;
    private AlertDialog dialog;
    private EditText editDialogCode;
    private ImageView imageCode;
    /**
     * Countdown on the get-code button; the old one is cancelled before any new cooldown replaces
     * it.
     */
    private TimeCountUtil countUtil;

    /**
     * Set in checkCount and reused by startCount.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_tuku);

        presenter = new RegistTukuPresenter(this);
    }

    @OnClick({R.id.text_get_code, R.id.text_submit})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_get_code:
                String phone = textPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Fetches an image code only when the cooldown is over; otherwise checkCount has
                // already restarted the countdown for the time left.
                if (checkCount()) {
                    showProgress();
                    presenter.getImageCode();
                }

                break;

            case R.id.text_submit:
                String phone2 = textPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone2)) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }

                String code = textCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The code isn't checked here; phone and code go to the next step as the "phone"
                // and "captcha" extras, and finish() keeps Back from returning to this form.
                Intent i = new Intent(RegistTukuActivity.this, RegistTukuNextActivity.class);
                i.putExtra("phone", phone2);
                i.putExtra("captcha", code);
                startActivity(i);

                finish();

                break;
        }
    }

    /**
     * Reads the phone from the field again, so an edit made while the image dialog was open is
     * what gets sent.
     */
    public void sendCaptcha(String captcha) {
        String phone = textPhone.getText().toString().trim();
        presenter.sendCaptcha(phone, captcha);
    }

    /**
     * Returns true when a new code may be requested. diff is the cooldown left in milliseconds.
     * For example, a send 30000 ms ago gives diff = 90000 - 30000 = 60000, so a 60-second
     * countdown starts and false is returned. No stored time (0), or a send more than 90 s ago,
     * returns true.
     */
    public boolean checkCount() {
        boolean flag = false;

        if (countUtil != null) {
            countUtil.cancel();
        }

        sp = getSharedPreferences("yxnews_sp_send_message", Context.MODE_PRIVATE);
        long curTime = System.currentTimeMillis();
        long lastTime = sp.getLong("yxnews_sp_key_send_message_time", 0);
        long diff = 90000 - (curTime - lastTime);
        if (lastTime == 0 || diff <= 0) {
            flag = true;
        } else {
            countUtil = new TimeCountUtil(diff, 1000, textGetCode);
            countUtil.start();
        }

        return flag;
    }

    /**
     * Starts a full 90000 ms countdown and stamps now as the last send time; commit() writes
     * synchronously, so the stamp is stored before this returns.
     */
    public void startCount() {
        if (countUtil != null) {
            countUtil.cancel();
        }
        countUtil = new TimeCountUtil(90000, 1000, textGetCode);
        countUtil.start();

        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("yxnews_sp_key_send_message_time", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * The dialog and its views are built on the first call and kept in fields; later calls only
     * clear the typed code, reshow the dialog and swap in the new bitmap.
     */
    public void showPicDialog(ResponseBody responseBody) {
        Bitmap bitmap = BitmapFactory.decodeStream(responseBody.byteStream());

        if (dialog == null) {
            View content = LayoutInflater.from(this).inflate(R.layout.dialog_image_code, null, false);
            View txtSubmit = content.findViewById(R.id.textSubmit);
            View txtCancel = content.findViewById(R.id.textCancel);
            editDialogCode = (EditText) content.findViewById(R.id.edit_imgcode);
            imageCode = (ImageView) content.findViewById(R.id.imageview_imgcode);

            txtSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String code = editDialogCode.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        Toast.makeText(RegistTukuActivity.this, "请输入图片验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        // Dismisses only after sending, so an empty entry keeps the dialog open
                        // with a prompt.
                        sendCaptcha(code);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            });

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            dialog = new AlertDialog.Builder(this).create();
            // show() comes before setContentView because AlertDialog installs its own layout when
            // first shown, which would replace the custom content.
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(content);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // Clearing this flag lets the dialog's EditText raise the soft keyboard, which
            // AlertDialog otherwise blocks for custom content set this way.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } else {
            editDialogCode.setText("");
            dialog.show();
        }

        imageCode.setImageBitmap(bitmap);
    }

    @Override
    public void getImageCodeResult(ResponseBody responseBody) {
        // The progress spinner is hidden by RegistTukuPresenter once the request completes.
        showPicDialog(responseBody);
    }

    @Override
    public void getImageCodeError(Throwable e) {
        // The image-code request failed, so the spinner shown in onClick is hidden here.
        hideProgress();
        Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void sendCaptchaResult(BaseResp resp) {
        // Only code 0 starts the cooldown; a rejected send shows the server message and leaves the
        // button usable at once.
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
    public void showProgress() {
        // Spinner dialog created on first use and reused; touching outside doesn't dismiss it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
}
