/*
 * Collects age, sex and an optional invitation code to finish a phone registration begun on the
 * previous screen. The phone, nickname and password from that screen arrive as intent extras.
 * submit builds a RegistReq and hands it to RegistEndPresenter, which answers through registResult
 * or registError. Error 0 saves the user, broadcasts login_success so earlier screens close, and
 * finishes. Error -2 opens a reusable tips dialog whose confirm button sends a BindReq through the
 * presenter, and bindUserResult handles the reply.
 */
package com.velretia.news.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.model.entity.User;
import com.velretia.model.net.request.BindReq;
import com.velretia.model.net.request.RegistReq;
import com.velretia.model.net.response.BindThridResp;
import com.velretia.model.net.response.RegistResponse;
import com.velretia.news.CustomApplication;
import com.velretia.news.R;
import com.velretia.news.presenter.RegistEndPresenter;
import com.velretia.news.ui.views.RegistEndView;
import com.velretia.news.util.PhoneUtil;
import com.velretia.news.util.SharePreferencesUtil;
import com.velretia.news.util.TextSizeUtil;

//填写资料
public class RegistEndActivity extends BaseActivity implements RegistEndView {

    @BindView(R.id.edit_invitation_code)
    EditText editInvitationCode;
    @BindView(R.id.edit_age)
    EditText editAge;
    @BindView(R.id.radiogroup)
    RadioGroup mRadiogGroup;//性别

    /**
     * Filled from intent extras by getIntentData; each one is null when the sender left that extra
     * out.
     */
    private String nickname;//用户呢称
    private String phone;//手机号
    private String password;//用户密码
    /**
     * Holds "1" or "2" from the radio listener, and starts as "1" because onCreate checks the boy
     * button.
     */
    private String sex;//性别

    /**
     * Opened lazily by the first submit and kept for later submits.
     */
    private SharedPreferences sp;

    /**
     * Views of the tips dialog, found once by showDialog and reused after that; the confirm button
     * gets its click listener from registResult, not from showDialog.
     */
    private Button btnTipsCancel, btnTipsSubmit;
    private TextView txtTipsTitle;
    private AlertDialog dialogtips;

    private RegistEndPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_end);
        setTitle("填写个人信息");

        // Reads the extras up front, so submit only has to copy the fields into the request.
        getIntentData();
        presenter = new RegistEndPresenter(this);

        mRadiogGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobutton_boy:
                        sex = "1";
                        break;
                    case R.id.radiobutton_girl:
                        sex = "2";
                        break;
                }
            }
        });
        // The listener is attached before this check, so the programmatic check fires it and sets
        // sex to "1"; checking first would leave sex null until the user taps a button.
        mRadiogGroup.check(R.id.radiobutton_boy);
    }

    @OnClick({R.id.btn_submit})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    /**
     * Only age is required: an untouched invitation code field trims to an empty string and is
     * sent as it is. No request is built while presenter is null.
     */
    public void submit() {
        String code = editInvitationCode.getText().toString().trim();
        String age = editAge.getText().toString().trim();
        if (TextUtils.isEmpty(age)) {
            Toast.makeText(RegistEndActivity.this, "请输入年龄", Toast.LENGTH_SHORT).show();
            return;
        }

        if (presenter != null) {
            if (sp == null)
                sp = getSharedPreferences("sp_phone_params", MODE_PRIVATE);
            // Prefers an openid saved under sp_key_openid; when that entry is missing or empty
            // (the default is "") the request falls back to PhoneUtil.getOpenid.
            String openid = sp.getString("sp_key_openid", "");


            RegistReq request = new RegistReq();
            request.setPhone(phone);
            request.setPassword(password);
            request.setNickname(nickname);

            if (!TextUtils.isEmpty(openid))
                request.setOpenid(openid);
            else
                request.setOpenid(PhoneUtil.getOpenid(this));

            request.setSex(sex);
            request.setCode(code);
            request.setAge(age);

            // The reply comes back through registResult, and a failure comes back through
            // registError.
            presenter.regist(request);
        }
    }

    @Override
    public void showProgressDialog() {
    }

    @Override
    public void hideProgressDialog() {
    }

    /**
     * Branches on the server error code: 0 completes the registration, -2 offers to bind instead,
     * and any other code only shows the server message.
     */
    @Override
    public void registResult(RegistResponse registResponse) {
        switch (registResponse.getError()) {
            case 0:
                User user = registResponse.getData();

                //发送一条登录成功的广播,通知登录界面finish
                Intent intent = new Intent("login_success");
                // setPackage limits delivery of the broadcast and its user extra to this app;
                // RegistNextActivity listens for this action to close itself.
                intent.setPackage(getPackageName());
                intent.putExtra("user", user);
                sendBroadcast(intent);

                SharePreferencesUtil.saveUserInfo(user);
                Toast.makeText(RegistEndActivity.this, registResponse.getMsg(), Toast.LENGTH_SHORT).show();
                finish();
                break;
            // The -2 response still carries a user, and its id goes into the bind request. The
            // listener is set after showDialog because the confirm button exists only once the
            // dialog is built.
            case -2:
                showDialog(registResponse.getMsg(), "暂不", "继续");
                // Replaces any listener left by an earlier -2 reply, so a confirm tap binds the id
                // from the latest reply.
                btnTipsSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BindReq bindReq = new BindReq();
                        // 还需要openid,phone,password
                        bindReq.setUserid(registResponse.getData().getId());
                        bindReq.setOpenid(PhoneUtil.getOpenid(RegistEndActivity.this));
                        bindReq.setPhone(phone);
                        bindReq.setPassword(password);

                        presenter.bind(bindReq);
                    }
                });
                break;
            default:
                Toast.makeText(RegistEndActivity.this, registResponse.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void registError(Throwable throwable) {
        Toast.makeText(RegistEndActivity.this, "注册失败，请重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the dialog on the first call only; later calls just swap the three texts. For
     * example, a second -2 reply reuses the same dialog and shows its new message.
     */
    public void showDialog(String text, String cancel, String submit) {
        if (dialogtips == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_tips, null, false);
            TextSizeUtil.resetSize(view);
            txtTipsTitle = (TextView) view.findViewById(R.id.txt_dialog_text);
            btnTipsCancel = (Button) view.findViewById(R.id.btn_cancel);
            btnTipsCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogtips != null && dialogtips.isShowing())
                        dialogtips.dismiss();
                }
            });
            btnTipsSubmit = (Button) view.findViewById(R.id.btn_login);
            dialogtips = new AlertDialog.Builder(RegistEndActivity.this).setView(view).create();
        }
        if (txtTipsTitle != null)
            txtTipsTitle.setText(text);
        if (btnTipsCancel != null)
            btnTipsCancel.setText(cancel);
        if (btnTipsSubmit != null)
            btnTipsSubmit.setText(submit);
        dialogtips.show();
    }

    /**
     * These keys match the extras put by RegistNextActivity.registPhone.
     */
    private void getIntentData() {
        phone = getIntent().getStringExtra("phone");
        nickname = getIntent().getStringExtra("nickname");
        password = getIntent().getStringExtra("password");
    }

    @Override
    public void bindUserError(Throwable e) {

    }

    /**
     * Error 0 sends the same login_success broadcast with the bound user and closes the screen;
     * any other code only shows the message.
     */
    @Override
    public void bindUserResult(BindThridResp registResponse) {
        switch (registResponse.getError()) {
            case 0:
                Toast.makeText(RegistEndActivity.this, registResponse.getMsg(), Toast.LENGTH_SHORT).show();

                //发送一条登录成功的广播,通知登录界面finish
                User user = registResponse.getData();
                Intent intent = new Intent("login_success");
                intent.setPackage(getPackageName());
                intent.putExtra("user", user);
                sendBroadcast(intent);
                finish();
                break;
            default:
                Toast.makeText(this, registResponse.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
