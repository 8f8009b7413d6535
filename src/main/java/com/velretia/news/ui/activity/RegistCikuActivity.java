/*
 * Runs the first step of ciku registration: it checks the phone with the server, fetches an image
 * code and shows it in a dialog, sends an SMS once the image code is typed, and checks the SMS
 * code to get a token for RegistCikuNextActivity. Control moves through checkPhone,
 * checkPhoneResult, getImageCode, showPicDialog and sendCaptcha, then next and checkCaptcha. Each
 * server answer comes back through the RegistCikuView callbacks. The 90-second resend cooldown
 * uses the same SharedPreferences file and key as RegistActivity, so a send on either screen holds
 * back both. A spinner covers the phone check and the image fetch.
 */
package com.velretia.news.ui.activity;

import android.app.ProgressDialog;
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

public class RegistCikuActivity extends BaseActivity implements RegistCikuView {

    @BindView(R.id.text_phone)
    TextView textPhone;
    @BindView(R.id.text_code)
    TextView textCode;
    @BindView(R.id.text_get_code)
    TextView textGetCode;

    private RegistCikuPresenter presenter;
    private SharedPreferences sp;
    private TimeCountUtil countUtil;
    //====对话框相关
    private AlertDialog dialog;
    private EditText editDialogCode;
    private ImageView imageCode;

    /**
     * Created by showProgress on first use and reused after that. hideProgress cancels it but
     * keeps the instance.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_ciku);

        presenter = new RegistCikuPresenter(this);
    }

    /**
     * Called from the image dialog's submit button with the typed image code. The phone is read
     * again from the field at that moment.
     */
    public void sendCaptcha(String imgCode) {
        String phone = textPhone.getText().toString().trim();
        presenter.sendCaptcha(phone, imgCode);
    }

    @OnClick({R.id.text_get_code, R.id.text_submit})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_get_code:
                checkPhone();
                break;
            case R.id.text_submit:
                next();
                break;
        }
    }

    /**
     * An empty phone stops here with a toast. When the cooldown blocks, checkCount restarts the
     * countdown and no request is made. Otherwise the spinner appears before the server checks the
     * phone.
     */
    private void checkPhone() {
        String phone = textPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else {
            if (checkCount()) {
                showProgress();
                presenter.checkPhone(phone);
            }
        }
    }

    /**
     * Empty fields are marked with setError on the field itself instead of a toast, phone first.
     * The request carries the fixed appid "ciku" along with the phone and code, and its answer and
     * token arrive in checkCaptchaResult.
     */
    private void next() {
        String phone = textPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            textPhone.setError("请输入手机号");
        } else {
            String code = textCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                textCode.setError("请输入验证码");
            } else {
                CheckCaptchaCikuReq params = new CheckCaptchaCikuReq();
                params.setPhone(phone);
                params.setCaptcha(code);
                params.setAppid("ciku");
                presenter.checkCaptcha(params);
            }
        }
    }

    /**
     * Returns true when a send may start, after cancelling any running countdown. The remaining
     * wait is 90000 ms minus the time since the stored send. For example, a send 85000 ms ago
     * leaves 5000, which starts a 5 s countdown and returns false. A send 100000 ms ago gives
     * -10000 and returns true. This method also sets sp for startCount.
     */
    public boolean checkCount() {
        boolean isCan = false;
        if (countUtil != null) {
            countUtil.cancel();
        }
        sp = getSharedPreferences("yxnews_sp_send_message", MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long oldtime = sp.getLong("yxnews_sp_key_send_message_time", 0);
        long lastTime = 1000 * 90 - (now - oldtime);
        if (oldtime == 0 || lastTime <= 0) {
            isCan = true;
        } else {
            countUtil = new TimeCountUtil(lastTime, 1000, textGetCode);
            countUtil.start();
        }
        return isCan;
    }

    /**
     * Called when the SMS send succeeds, with sp already set by the checkCount in checkPhone on
     * this screen's flow. It restarts the full 90 s countdown and stores the send time
     * synchronously.
     */
    public void startCount() {
        if (countUtil != null) {
            countUtil.cancel();
        }
        countUtil = new TimeCountUtil(1000 * 90, 1000, textGetCode);
        countUtil.start();

        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("yxnews_sp_key_send_message_time", System.currentTimeMillis());
        editor.commit();
    }

    //====================对话框相关===============================start
    public void showPicDialog(ResponseBody body) {
        // Decodes the image code first. The dialog is built once and reused, with the old entry
        // cleared on each reuse.
        Bitmap bitmap = BitmapFactory.decodeStream(body.byteStream());
        if (dialog == null) {
            View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_image_code, null, false);
            View textSubmit = rootView.findViewById(R.id.textSubmit);
            View textCancel = rootView.findViewById(R.id.textCancel);
            editDialogCode = (EditText) rootView.findViewById(R.id.edit_imgcode);
            imageCode = (ImageView) rootView.findViewById(R.id.imageview_imgcode);

            textSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String imgcode = editDialogCode.getText().toString().trim();
                    if (TextUtils.isEmpty(imgcode)) {
                        Toast.makeText(RegistCikuActivity.this, "请输入图片验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        sendCaptcha(imgcode);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            });

            textCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            dialog = new AlertDialog.Builder(this).create();
            // The layout is set after show, because AlertDialog installs its own content when
            // first shown and would overwrite an earlier view.
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(rootView);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // Clearing the flag AlertDialog adds when it finds no text field lets the keyboard
            // open for the image-code field.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } else {
            editDialogCode.setText("");
            dialog.show();
        }
        // Runs on both paths, so each fetch replaces the picture shown.
        imageCode.setImageBitmap(bitmap);
    }
    //====================对话框相关===============================end

    @Override
    public void checkPhoneResult(BaseResp result) {
        switch (result.getError()) {
            case 0:
                // A valid phone leads straight to the image-code request. The progress dialog
                // stays up until the image code arrives or an error path hides it.
                presenter.getImageCode();
                break;
            default:
                // Error path: the progress dialog is hidden here.
                hideProgress();
                Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void checkPhoneError(Throwable e) {
        // Transport failures also clear the spinner so the screen is not left blocked.
        hideProgress();
        Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getImageCodeResult(ResponseBody body) {
        showPicDialog(body);
    }

    @Override
    public void getImageCodeError(Throwable e) {
        hideProgress();
        Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void sendCaptchaResult(com.velretia.model.net.response.BaseResp result) {
        // Error 0 starts and stores the cooldown. Other values only show the server message. This
        // callback takes the shared BaseResp from model.net, not the ciku one.
        switch (result.getError()) {
            case 0:
                startCount();
                Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void sendCaptchaError(Throwable e) {
        Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void checkCaptchaResult(CheckCaptchaCikuResp result) {
        switch (result.getError()) {
            case 0:
                // A successful check yields the token that the next step sends along with the
                // registration. The phone is passed as typed.
                String token = result.getToken();
                Intent intent = new Intent(this, RegistCikuNextActivity.class);
                intent.putExtra("phone", textPhone.getText().toString());
                intent.putExtra("token", token);
                startActivity(intent);
                finish();
                break;
            default:
                Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void checkCaptchaError(Throwable e) {
        Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        // Built once as a spinner that does not close on an outside touch, so taps around it
        // cannot dismiss it while a request runs.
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
        // Does nothing when the spinner was never built or is already hidden, so any error path
        // may call it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Lets the presenter release its work when the screen closes.
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
