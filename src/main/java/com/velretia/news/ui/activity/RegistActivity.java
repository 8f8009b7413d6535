/*
 * Runs the first step of phone registration: it collects a phone number, an image code and an SMS
 * code, checks them through the presenter, and opens RegistNextActivity after a successful check.
 * Getting a code runs in this order: checkCount, then presenter.getImageCode, then the image
 * dialog, then sendCaptcha. The presenter reports each result back through the RegistView
 * callbacks below. A 90-second resend cooldown is kept in SharedPreferences as the time of the
 * last send, so it survives restarts. startCount relies on sp having been set by an earlier
 * checkCount.
 */
package com.velretia.news.ui.activity;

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

import com.velretia.model.net.response.BaseResp;
import com.velretia.news.R;
import com.velretia.news.presenter.RegistPresenter;
import com.velretia.news.ui.views.RegistView;
import com.velretia.news.util.TimeCountUtil;

import okhttp3.ResponseBody;

public class RegistActivity extends BaseActivity implements RegistView {

    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_check_code)
    EditText editCheckCode;
    @BindView(R.id.txt_get_checkcode)
    TextView txtGetCode;
    private RegistPresenter presenter;
    private TimeCountUtil countUtil;
    private SharedPreferences sp;
    private AlertDialog dialog;
    private EditText editDialogCode;
    private ImageView imageCode;
    /**
     * Caller tag from the launching intent. It is null when absent and is passed on to the next
     * step only when non-empty.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_regist);
        setTitle("手机验证");

        from = getIntent().getStringExtra("from");

        presenter = new RegistPresenter(this);
    }

    @OnClick({R.id.txt_get_checkcode, R.id.btn_submit})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_get_checkcode:
                getCheckCode();
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    /**
     * An empty phone stops here with a toast. Otherwise the image code is requested only when the
     * cooldown has run out, and the current millisecond time is passed to getImageCode.
     */
    public void getCheckCode() {
        String phone = editPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else {
            if (checkCount()) {
                presenter.getImageCode(System.currentTimeMillis());
            }
        }
    }

    /**
     * Called from the image dialog's submit button with the typed image code. The phone is read
     * again from the field at that moment.
     */
    public void sendCaptcha(String imgCode) {
        String phone = editPhone.getText().toString().trim();
        presenter.sendCaptcha(phone, imgCode);
    }

    /**
     * Checks the phone first, then the code, and toasts the first empty one. Only when both are
     * present does the server check start; its answer arrives in checkCodeResult.
     */
    public void submit() {
        String phone = editPhone.getText().toString().trim();
        String code = editCheckCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            presenter.checkCode(phone, code);
        }
    }

    /**
     * Returns true when a new code may be requested. Any running countdown is cancelled first so
     * two timers never drive txtGetCode. The remaining wait is 90000 ms minus the time since the
     * stored send: a send 30000 ms ago gives 60000, so a 60 s countdown restarts on the button and
     * false is returned. A stored 0 means nothing was sent yet. This method also sets sp, which
     * startCount writes through.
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
            countUtil = new TimeCountUtil(lastTime, 1000, txtGetCode);
            countUtil.start();
        }
        return isCan;
    }

    /**
     * Runs after the server accepts an SMS send. It restarts the full 90 s countdown and stores
     * now as the send time. commit writes synchronously, so the time is stored before this
     * returns. It needs sp from a prior checkCount.
     */
    public void startCount() {
        if (countUtil != null) {
            countUtil.cancel();
        }
        countUtil = new TimeCountUtil(1000 * 90, 1000, txtGetCode);
        countUtil.start();

        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("yxnews_sp_key_send_message_time", System.currentTimeMillis());
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the countdown stops it from updating txtGetCode once the activity is gone.
        // The presenter also gets its own teardown call.
        super.onDestroy();
        if (countUtil != null) {
            countUtil.cancel();
            countUtil = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * Decodes the image code from the response stream. The dialog is built on first use and reused
     * after that, with the old entry cleared on each reuse. On both paths the new bitmap replaces
     * the one shown.
     */
    public void showPicDialog(ResponseBody body) {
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
                        Toast.makeText(RegistActivity.this, "请输入图片验证码", Toast.LENGTH_SHORT).show();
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
            // The custom layout is set after show, because AlertDialog installs its own content
            // when first shown and would replace a view set earlier.
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(rootView);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // AlertDialog sets this flag when its own content has no text field. Clearing it lets
            // the soft keyboard open for the image-code field.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } else {
            editDialogCode.setText("");
            dialog.show();
        }
        imageCode.setImageBitmap(bitmap);
    }

    @Override
    public void getImageCodeResult(ResponseBody body) {
        showPicDialog(body);
    }

    @Override
    public void getImageCodeError(Throwable e) {
        Toast.makeText(this, "获取失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void sendCaptchaResult(BaseResp result) {
        // Error 0 means the SMS went out, so the cooldown starts. Any other value only shows the
        // server message and leaves the button usable at once.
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
        Toast.makeText(this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void checkCodeResult(BaseResp result) {
        // On error 0 the trimmed phone and the optional from tag are passed on. finish then
        // removes this step from the back stack.
        switch (result.getError()) {
            case 0:
                Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, RegistNextActivity.class);
                String phone = editPhone.getText().toString().trim();
                intent.putExtra("phone", phone);
                if (!TextUtils.isEmpty(from)) {
                    intent.putExtra("from", from);
                }
                startActivity(intent);
                finish();
                break;
            default:
                Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void checkCodeError(Throwable e) {
        Toast.makeText(this, "验证失败，请重试", Toast.LENGTH_SHORT).show();
    }
}
