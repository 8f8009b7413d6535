/*
 * Second step of changing the phone number, driven by ChangePhonePresenter callbacks. Tapping get
 * code reads the phone and, unless a 90-second resend cooldown is still running, requests an image
 * code. The image code is shown in a dialog, and entering it sends the SMS captcha; a successful
 * send starts the cooldown and saves its start time in SharedPreferences. Submit checks the SMS
 * captcha, and on success asks the presenter to change the phone. A successful change replaces the
 * global user, saves it and finishes the activity.
 */
package com.velretia.news.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velretia.model.entity.User;
import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.LoginResp;
import com.velretia.news.CustomApplication;
import com.velretia.news.R;
import com.velretia.news.presenter.ChangePhonePresenter;
import com.velretia.news.ui.views.ChangePhoneView;
import com.velretia.news.util.SharePreferencesUtil;
import com.velretia.news.util.TimeCountUtil;

import okhttp3.ResponseBody;

public class ChangePhoneFragment2 extends Fragment implements ChangePhoneView {
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_code)
    EditText editCode;
    @BindView(R.id.txt_get_code)
    TextView txtGetCode;

    private View rootView;
    private ChangePhonePresenter presenter;
    private AlertDialog dialog;
    private String phone;
    private EditText editDialogCode;
    private ImageView imageCode;
    private TimeCountUtil countUtil;
    private SharedPreferences sp;

    //记录上次发送验证码的时间，用于重发倒计时
    private final static String TAG = "regist_code_send";
    /**
     * TAG is the name of the SharedPreferences file and TIME is the key holding the last send time
     * in milliseconds.
     */
    private final static String TIME = "regist_code_send_time";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_change_phone_fragment2, container, false);
        ButterKnife.bind(this, rootView);
        presenter = new ChangePhonePresenter(this);
        return rootView;
    }

    @OnClick({R.id.txt_get_code, R.id.btn_submit})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_get_code:
                // phone is only captured here, and submit and sendCaptcha both use this stored
                // value.
                phone = editPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(getActivity(), "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (checkCount()) {
                    presenter.getImageCode(System.currentTimeMillis());
                }
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    public void submit() {
        String catpcha = editCode.getText().toString().trim();
        if (TextUtils.isEmpty(catpcha)) {
            Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Checking the captcha is the first request of submit; the phone change itself runs only
        // from checkCaptchaResult.
        presenter.checkCaptcha(phone, catpcha);
    }

    public void showPicDialog(ResponseBody body) {
        Bitmap bitmap = BitmapFactory.decodeStream(body.byteStream());

        // The dialog is built once and reused. Later calls only clear the previous input and show
        // the dialog again, then set the new bitmap.
        if (dialog == null) {
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_image_code, null, false);
            View txtSubmit = dialogView.findViewById(R.id.textSubmit);
            View txtCancel = dialogView.findViewById(R.id.textCancel);
            editDialogCode = (EditText) dialogView.findViewById(R.id.edit_imgcode);
            imageCode = (ImageView) dialogView.findViewById(R.id.imageview_imgcode);
            txtSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String code = editDialogCode.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        Toast.makeText(getActivity(), "请输入图片验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        sendCaptcha(code);
                        if (dialog != null)
                            dialog.dismiss();
                    }
                }
            });
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null)
                        dialog.dismiss();
                }
            });
            dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.show();
            Window window = dialog.getWindow();
            // The content view is set after show(). Clearing FLAG_ALT_FOCUSABLE_IM lets the code
            // EditText inside the AlertDialog bring up the soft keyboard.
            window.setContentView(dialogView);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } else {
            editDialogCode.setText("");
            dialog.show();
        }
        imageCode.setImageBitmap(bitmap);
    }

    public void sendCaptcha(String captcha) {
        presenter.sendCaptcha(phone, captcha);
    }

    /**
     * Returns true when no cooldown is active; otherwise it shows the remaining countdown and
     * returns false. For example, a send 30000 ms ago leaves 90000 - 30000 = 60000 ms, so the
     * countdown starts at that value. A stored 0 means nothing was ever sent. This method also
     * assigns sp, which startCount needs.
     */
    public boolean checkCount() {
        if (countUtil != null)
            countUtil.cancel();
        sp = getActivity().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        long lastdate, currentdate, timeremaining;
        currentdate = System.currentTimeMillis();
        lastdate = sp.getLong(TIME, 0);
        timeremaining = 90000 - (currentdate - lastdate);
        if (lastdate != 0 && timeremaining > 0) {
            countUtil = new TimeCountUtil(timeremaining, 1000, txtGetCode);
            countUtil.start();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Restarts the countdown at the full 90000 ms and records now as the send time. It uses sp
     * from checkCount, which runs earlier in the flow.
     */
    public void startCount(){
        if(countUtil != null)
            countUtil.cancel();
        countUtil = new TimeCountUtil(90000, 1000, txtGetCode);
        countUtil.start();
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(TIME, System.currentTimeMillis());
        editor.commit();
    }

    @Override
    public void getImageCodeResult(ResponseBody body) {
        showPicDialog(body);
    }

    @Override
    public void getImageCodeError(Throwable e) {
        Toast.makeText(getActivity(), "获取失败,请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void sendCaptchaResult(BaseResp baseResp) {
        // Both branches show the server message, but only error 0 starts the cooldown.
        switch (baseResp.getError()) {
            case 0:
                startCount();
                Toast.makeText(getActivity(), baseResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(getActivity(), baseResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void sendCaptchaError(Throwable throwable) {
        Toast.makeText(getActivity(), "发送失败，请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void changePhoneResult(LoginResp resp) {
        switch (resp.getError()) {
            case 0:
                User user = resp.getData();
                // The new user replaces the global copy and is persisted before the activity
                // closes.
                CustomApplication.user = user;
                SharePreferencesUtil.saveUserInfo(user);
                Toast.makeText(getActivity(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                getActivity().finish();
                break;
            default:
                Toast.makeText(getActivity(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void changePhoneError(Throwable e) {
        Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void checkCaptchaResult(BaseResp baseResp) {
        switch (baseResp.getError()) {
            case 0:
                presenter.changePhone(phone);
                break;
            default:
                Toast.makeText(getActivity(), baseResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void checkCaptchaError(Throwable e) {
        Toast.makeText(getActivity(), "验证失败", Toast.LENGTH_SHORT).show();
    }
}
