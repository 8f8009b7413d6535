/*
 * Binds a phone number with a password, a QQ account or a WeChat account to the logged-in user
 * through NewTaskPresenter. Each path starts from bindReq(), which fills in the current user id
 * and this device's openid. The phone path sends at once, QQ sends from its login listener, and
 * WeChat sends only when a login_wechat broadcast reaches WeChatReceiver. The presenter answers
 * through the NewTaskView methods, which all lead to bindResult or bindError. The receiver is
 * registered in onCreate and removed in onDestroy, where the presenter is also released.
 */
package com.velretia.news.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.velretia.model.entity.User;
import com.velretia.model.net.request.BindReq;
import com.velretia.model.net.response.BindThridResp;
import com.velretia.news.CustomApplication;
import com.velretia.news.R;
import com.velretia.news.presenter.NewTaskPresenter;
import com.velretia.news.ui.views.NewTaskView;
import com.velretia.news.util.PhoneUtil;
import com.velretia.news.util.SharePreferencesUtil;
import com.velretia.news.wxapi.WXMsgResponse;
import com.velretia.sharelib.WxShare;

import org.json.JSONObject;

/**
 * 新手任务: binding a phone (with a password), QQ or WeChat to the logged-in user.
 */
public class NewTaskActivity extends BaseActivity implements NewTaskView {

    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_password)
    EditText editPassword;

    private NewTaskPresenter presenter;
    private Tencent tencent;
    /**
     * Kept in a field because onActivityResult must give QQ's result to the same listener the
     * login was started with. It stays null until the QQ button is pressed.
     */
    private IUiListener qqListener;
    private WeChatReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_task);
        setTitle("新手任务", Color.parseColor("#333333"));
        presenter = new NewTaskPresenter(this);
        // WeChat's answer does not come back as a result to this activity; it arrives as a
        // login_wechat broadcast, so the receiver listens for as long as the screen exists.
        receiver = new WeChatReceiver();
        registerOwnReceiver(receiver, new IntentFilter("login_wechat"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate, so a late broadcast cannot start a bind on
        // a destroyed screen.
        unregisterReceiver(receiver);
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @OnClick({R.id.btn_bind_phone, R.id.text_bind_qq, R.id.text_bind_wechat})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bind_phone:
                String phone = editPhone.getText().toString().trim();
                String password = editPassword.getText().toString().trim();
                // Both fields are trimmed first, so input made only of spaces counts as empty and
                // shows a prompt instead of sending a request.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    BindReq req = bindReq();
                    req.setPhone(phone);
                    req.setPassword(password);
                    presenter.bindPhone(req);
                }
                break;
            case R.id.text_bind_qq:
                // Each press makes a new Tencent client and a new listener, and the new listener
                // replaces the one onActivityResult will use.
                tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
                qqListener = new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        BindReq req = bindReq();
                        req.setAction("qq");
                        // The QQ login answer is read as a JSONObject, and its openid becomes the
                        // id of the account to bind.
                        req.setId(((JSONObject) o).optString("openid"));
                        presenter.bindQQ(req);
                    }

                    @Override
                    public void onError(UiError uiError) {
                        Toast.makeText(NewTaskActivity.this, uiError.errorMessage, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(NewTaskActivity.this, "取消授权", Toast.LENGTH_SHORT).show();
                    }
                };
                tencent.login(this, "get_simple_userinfo", qqListener);
                break;
            case R.id.text_bind_wechat:
                // The shared WeChat API is registered on the first press and reused on every later
                // one.
                if (WxShare.wxApi == null) {
                    WxShare.regist(getApplicationContext(), "YOUR_WECHAT_APP_ID");
                }
                IWXAPI api = WxShare.wxApi;
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(this, R.string.txt_wechat_not_install, Toast.LENGTH_SHORT).show();
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    // The answer to this auth request comes back through WeChatReceiver, not here,
                    // so nothing more happens in this branch after sendReq.
                    req.transaction = "bind";
                    req.scope = "snsapi_userinfo";
                    api.sendReq(req);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ 登录请求码
        if (requestCode == 11101) {
            // Lets the QQ SDK parse the returned data and call onComplete, onError or onCancel on
            // the listener stored when the login began.
            Tencent.handleResultData(data, qqListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every bind request starts with the logged-in user's id and this device's openid, so
     * CustomApplication.user must already be set. Callers then add either the phone and password
     * or the action and third-party id.
     */
    private BindReq bindReq() {
        BindReq req = new BindReq();
        req.setUserid(CustomApplication.user.getId());
        req.setOpenid(PhoneUtil.getOpenid(this));
        return req;
    }

    /** The bound user replaces the one in memory and in preferences. */
    private void bindResult(BindThridResp resp) {
        // On success the returned user replaces the current one both in memory and in saved
        // preferences. The server's message is shown in every case, including on failure.
        if (resp.getError() == 0 && resp.getData() != null) {
            User user = resp.getData();
            CustomApplication.user = user;
            SharePreferencesUtil.saveUserInfo(user);
        }
        Toast.makeText(this, resp.getMsg(), Toast.LENGTH_SHORT).show();
    }

    /**
     * All three error callbacks end here and show the same retry message; the throwable itself is
     * not shown.
     */
    private void bindError() {
        Toast.makeText(this, "绑定失败，请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void bindWechatResult(BindThridResp resp) {
        bindResult(resp);
    }

    @Override
    public void bindWechatError(Throwable t) {
        bindError();
    }

    @Override
    public void bindQQResult(BindThridResp resp) {
        bindResult(resp);
    }

    @Override
    public void bindQQError(Throwable t) {
        bindError();
    }

    @Override
    public void bindPhoneResult(BindThridResp resp) {
        bindResult(resp);
    }

    @Override
    public void bindPhoneError(Throwable t) {
        bindError();
    }

    /**
     * WeChat's answer: the profile of the account to bind (none when WeChat refused).
     */
    class WeChatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing wechat extra means no profile came back, so nothing is sent.
            WXMsgResponse response = (WXMsgResponse) intent.getSerializableExtra("wechat");
            if (response != null) {
                BindReq req = bindReq();
                req.setAction("wechat");
                req.setId(response.getOpenid());
                presenter.bindWechat(req);
            }
        }
    }
}
