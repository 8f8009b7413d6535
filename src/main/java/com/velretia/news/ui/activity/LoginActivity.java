/*
 * Runs the login screen. It supports phone-and-password login and third-party login through QQ,
 * WeChat and Weibo, and every path ends in a LoginPresenter request whose answer comes back
 * through the LoginView callbacks. Each third-party path first fetches the provider's user id,
 * nickname and avatar, records the provider name and id in loginAction and loginId, and sends a
 * LoginThridReq. When the server answers -2, the user is asked to confirm, and a BindReq built
 * from those two fields and the returned account is sent instead. Any success broadcasts
 * "login_success" with the user inside the app's package and closes the activity.
 */
package com.velretia.news.ui.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.velretia.model.entity.User;
import com.velretia.model.net.request.BindReq;
import com.velretia.model.net.request.LoginPasswordReq;
import com.velretia.model.net.request.LoginThridReq;
import com.velretia.model.net.response.BindThridResp;
import com.velretia.model.net.response.LoginResp;
import com.velretia.model.net.response.SinaLoginResponse;
import com.velretia.news.R;
import com.velretia.news.customview.LoginView;
import com.velretia.news.presenter.LoginPresenter;
import com.velretia.news.util.PhoneUtil;
import com.velretia.news.util.UiUtil;
import com.velretia.news.wxapi.WXMsgResponse;
import com.velretia.sharelib.AccessTokenKeeper;
import com.velretia.sharelib.WxShare;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements LoginView {
    /**
     * Bound by ButterKnife to the layout views; both are read and trimmed only when the login
     * button is tapped.
     */
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_password)
    EditText editPassword;
    /**
     * Created lazily by showProgress and reused for every later login attempt.
     */
    private ProgressDialog progressDialog;
    private LoginPresenter presenter;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only hears broadcasts while this
     * activity exists.
     */
    private WeChatReceiver receiver;
    private AuthInfo authInfo;
    /**
     * Rebuilt on every Weibo login; onActivityResult forwards results to whichever handler was
     * created last.
     */
    private SsoHandler mSsoHandler;
    private AuthListener authListener;
    private IWXAPI api;
    private Tencent mTencent;
    /**
     * Kept in a field because onActivityResult must hand QQ's result to the same listener that
     * loginQQ passed to login.
     */
    private IUiListener tencentLoginListener;
    private UserInfo qqInfo;
    private UiUtil uiUtil;
    /**
     * Provider name ("qq", "wechat" or "blog") and the provider-side user id of the latest
     * third-party login. Both are set just before loginThrid and read later if the user chooses to
     * bind.
     */
    private String loginAction;
    private String loginId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.txt_login_yxnews);
        presenter = new LoginPresenter(this);
        //注册广播接收器  接受微信回调
        receiver = new WeChatReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // "login_wechat" carries the WeChat user data. "login_success" is also sent by this
        // activity itself, so a success broadcast from here or anywhere else in the app closes
        // this screen.
        intentFilter.addAction("login_wechat");
        intentFilter.addAction("login_success");
        registerOwnReceiver(receiver,intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        if (presenter!=null){
            presenter.onDestroy();
        }
    }

    @OnClick({R.id.txt_forgot_password, R.id.txt_phone_regist, R.id.btn_login,
            R.id.llayout_qq_login, R.id.llayout_wechat_login, R.id.llayout_sina_login})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_forgot_password://忘记密码
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
            case R.id.txt_phone_regist://手机号注册
                Intent intent = new Intent(this, RegistActivity.class);
                intent.putExtra("from", "regist");
                startActivity(intent);
                break;
            case R.id.btn_login://登录
                // Checks run in a fixed order and stop at the first failure: empty phone, then
                // phone format via PhoneUtil, then empty password. Because both inputs are
                // trimmed, a password of only spaces counts as empty.
                String phone = editPhone.getText().toString().trim();
                String password = editPassword.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (!PhoneUtil.isMobileNumber(phone)) {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    // The value from PhoneUtil.getOpenid is attached to this request and also to
                    // every third-party and bind request below.
                    String openId = PhoneUtil.getOpenid(this);
                    LoginPasswordReq req = new LoginPasswordReq();
                    req.setPhone(phone);
                    req.setOpenid(openId);
                    req.setPassword(password);
                    presenter.loginPassword(req);
                }
                break;
            case R.id.llayout_qq_login://qq 登录
                loginQQ();
                break;
            case R.id.llayout_wechat_login://微信登录
                loginWX();
                break;
            case R.id.llayout_sina_login://新浪登录
                loginSina();
                break;
        }
    }

    /**
     * 登录新浪
     */
    public void loginSina() {
        showProgress();
        //初始化
        if (authListener == null) {
            authListener = new AuthListener();
        }
        // AuthInfo and the listener are built once and reused; the scope string lists the Weibo
        // permissions requested.
        if (authInfo == null) {
            authInfo = new AuthInfo(this, "YOUR_SINA_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        }
        // authorize hands control to Weibo, whose result comes back through onActivityResult and
        // then AuthListener.
        mSsoHandler = new SsoHandler(LoginActivity.this, authInfo);
        mSsoHandler.authorize(authListener);
    }

    /**
     * 登录qq
     */
    public void loginQQ() {
        showProgress();
        // A fresh Tencent instance is created on every call. The login result flows from this
        // listener's onComplete into doComplete.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        tencentLoginListener = new IUiListener() {
            @Override
            public void onError(UiError uiError) {
                hideProgressDialog();
                Toast.makeText(LoginActivity.this, uiError.errorMessage, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete(Object o) {
                // Results that are not a JSONObject are ignored, so no further request is made.
                if (o instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) o;
                    doComplete(jsonObject);
                }
            }

            @Override
            public void onCancel() {
                hideProgressDialog();
                Toast.makeText(LoginActivity.this, "取消授权", Toast.LENGTH_LONG).show();
            }
        };
        mTencent.login(this, "get_simple_userinfo", tencentLoginListener);
    }

    /**
     * 授权成功后获取用户信息
     */
    public void doComplete(JSONObject token) {
        // initOpenidAndToken runs first so that getQQToken below carries the token and openid just
        // received.
        initOpenidAndToken(token);
        qqInfo = new UserInfo(this, mTencent.getQQToken());
        qqInfo.getUserInfo(new IUiListener() {
            @Override
            public void onError(UiError e) {
                hideProgressDialog();
            }

            @Override
            public void onComplete(Object response) {
                //配置：动态配置分享 登录类型与id
                JSONObject json = (JSONObject) response;
                try {
                    // loginAction and loginId are set before the nickname check, so they change
                    // even when no request is sent.
                    loginAction = "qq";
                    loginId = mTencent.getOpenId();
                    String nickname = json.getString("nickname");
                    // An empty nickname is treated as a failed lookup: a toast is shown and no
                    // login request goes out.
                    if (TextUtils.isEmpty(nickname)) {
                        Toast.makeText(LoginActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    } else {
                        // The "figureurl_qq_1" field is what gets sent as the portrait.
                        String imgUrl = json.getString("figureurl_qq_1");
                        String openid = PhoneUtil.getOpenid(LoginActivity.this);
                        LoginThridReq loginThridReq = new LoginThridReq();
                        loginThridReq.setAction("qq");
                        loginThridReq.setId(mTencent.getOpenId());
                        loginThridReq.setNickname(nickname);
                        loginThridReq.setOpenid(openid);
                        loginThridReq.setPortrait(imgUrl);
                        presenter.loginThrid(loginThridReq);
                    }
                } catch (JSONException e) {
                    hideProgressDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                hideProgressDialog();
            }
        });
    }


    /**
     * Copies access_token, expires_in and openid from QQ's login result onto mTencent, but only
     * when all three are non-empty. A missing key throws JSONException, which is caught and
     * ignored, leaving mTencent unchanged.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 登陆微信
     */
    public void loginWX() {
        showProgress();
        // WxShare.wxApi is shared and static. It is registered with the app id only when found
        // null, and later calls reuse it.
        api = WxShare.wxApi;
        if (api == null) {
            WxShare.regist(getApplicationContext(), "YOUR_WECHAT_APP_ID");
            api = WxShare.wxApi;
        }
        // If WeChat is not installed, the dialog closes at once and no request is sent.
        boolean installed = api.isWXAppInstalled();
        if (!installed) {
            closeProgress();
            Toast.makeText(LoginActivity.this, R.string.txt_wechat_not_install, Toast.LENGTH_SHORT).show();
        } else {
            // sendReq only launches WeChat. The authorized user's data later arrives as a
            // "login_wechat" broadcast handled by WeChatReceiver.
            SendAuth.Req req = new SendAuth.Req();
            req.transaction = "login";
            req.scope = "snsapi_userinfo";
            api.sendReq(req);
        }
    }

    public void showProgress() {
        // Created once with a spinner style; touching outside it does not dismiss it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    public void closeProgress() {
        // Guarded so that calling it with no dialog, or with a hidden one, does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ 登录请求码
        if (requestCode == 11101) {
            // QQ's result is routed to tencentLoginListener, the listener from the most recent
            // loginQQ call.
            Tencent.handleResultData(data, tencentLoginListener);
        }
        // Once any Weibo login has started, every activity result is also passed to the Weibo
        // handler, whatever its request code.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void loginPasswordResult(LoginResp response) {
        // Error 0 means success: the user from getData is broadcast as "login_success", limited by
        // setPackage to this app's package, and the activity finishes. Any other code only shows
        // the server's message.
        switch (response.getError()) {
            case 0:
                Intent intent = new Intent("login_success");
                intent.putExtra("user", response.getData());
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                Toast.makeText(LoginActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                Toast.makeText(LoginActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void loginPasswordError(Throwable e) {
        Toast.makeText(this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loginThridResult(LoginResp response) {
        // There are three outcomes by error code: -2 asks whether to bind, 0 logs in as
        // loginPasswordResult does, and anything else shows the message.
        switch (response.getError()) {
            case -2:
                // For -2 the existing account comes from getList rather than getData, and it is
                // captured for the bind button.
                final User user = response.getList();
                // The dialog is built and given its text only on first use, so later -2 responses
                // reuse it with the first message. Both button listeners are replaced on every
                // call, so they always capture the current user.
                if (uiUtil == null) {
                    uiUtil = new UiUtil();
                    uiUtil.showTipsDialog(this, response.getMsg(), "继续", "取消");
                }
                uiUtil.setNegativeBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uiUtil.dimiss();
                        hideProgressDialog();
                    }
                });
                uiUtil.setPositiveBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 绑定
                        BindReq bindReq = new BindReq();
                        bindReq.setUserid(user.getId());
                        bindReq.setOpenid(PhoneUtil.getOpenid(LoginActivity.this));
                        bindReq.setAction(loginAction);
                        bindReq.setId(loginId);
                        presenter.bind(bindReq);
                        uiUtil.dimiss();
                    }
                });
                uiUtil.show();
                break;
            case 0:
                User user1 = response.getData();
                Intent intent = new Intent("login_success");
                intent.putExtra("user", user1);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                Toast.makeText(LoginActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                Toast.makeText(LoginActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void loginThridError(Throwable e) {
        Toast.makeText(this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
        closeProgress();
    }

    @Override
    public void bindResult(BindThridResp response) {
        // Same success handling as loginPasswordResult, except the user comes from the bind
        // response.
        switch (response.getError()) {
            case 0:
                User user = response.getData();
                Intent intent = new Intent("login_success");
                intent.putExtra("user", user);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                Toast.makeText(LoginActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                Toast.makeText(LoginActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void bindError(Throwable e) {
        Toast.makeText(this, "绑定失败，请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    /**
     * 微信广播接收
     */
    class WeChatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only "login_wechat" carries a serializable WXMsgResponse under the key "wechat". If
            // that extra is missing, the progress dialog closes and no request is sent.
            if ("login_wechat".equals(action)){
                WXMsgResponse response = (WXMsgResponse) intent.getSerializableExtra("wechat");
                if (response != null) {
                    //配置：动态配置分享 登录类型与id
                    loginAction = "wechat";
                    loginId = response.getOpenid();
                    LoginThridReq loginThridReq = new LoginThridReq();
                    loginThridReq.setAction("wechat");
                    loginThridReq.setId(response.getOpenid());
                    loginThridReq.setNickname(response.getNickname());
                    loginThridReq.setOpenid(PhoneUtil.getOpenid(LoginActivity.this));
                    loginThridReq.setPortrait(response.getHeadimgurl());
                    presenter.loginThrid(loginThridReq);
                } else {
                    closeProgress();
                }
            }
            // Any "login_success" broadcast, including the one this activity sends itself,
            // finishes the activity.
            if ("login_success".equals(action)){
                LoginActivity.this.finish();
            }
        }
    }


    /**
     * 授权 Listener 回调
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onCancel() {
            Toast.makeText(LoginActivity.this, "取消授权", Toast.LENGTH_SHORT).show();
            hideProgressDialog();
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        public void onComplete(final Bundle bundle) {
            // parseAccessToken reads the token from the bundle Weibo returns. isSessionValid then
            // decides between fetching the profile and showing the bundle's "code" value.
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
            if (mAccessToken.isSessionValid()) {
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(LoginActivity.this, mAccessToken);
                Toast.makeText(LoginActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
                UsersAPI usersAPI = new UsersAPI(LoginActivity.this, "YOUR_SINA_APP_KEY", mAccessToken);
                // The profile is looked up by the token's uid string, parsed to a long.
                usersAPI.show(Long.parseLong(mAccessToken.getUid()), new RequestListener() {
                    @Override
                    public void onComplete(String s) {
                        //配置：动态配置分享 登录类型与id
                        SinaLoginResponse response = null;
                        try {
                            // Reads idstr, id, name and profile_image_url. A missing key throws
                            // JSONException, which leaves response null so no login request is
                            // sent. An empty name returns early with a toast, with the same
                            // result.
                            JSONObject json = new JSONObject(s);
                            String idstr = json.getString("idstr");
                            int id = json.getInt("id");
                            String name = json.getString("name");
                            if (TextUtils.isEmpty(name)) {
                                Toast.makeText(LoginActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String headImgUrl = json.getString("profile_image_url");
                            response = new SinaLoginResponse();
                            response.setId(id);
                            response.setIdstr(idstr);
                            response.setName(name);
                            response.setProfile_image_url(headImgUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (response != null) {
                            // Weibo is recorded as "blog", and the string idstr, not the numeric
                            // id, is used both as loginId and as the request id.
                            loginAction = "blog";
                            loginId = response.getIdstr();
                            LoginThridReq loginThridReq = new LoginThridReq();
                            loginThridReq.setAction("blog");
                            loginThridReq.setId(response.getIdstr());
                            loginThridReq.setNickname(response.getName());
                            loginThridReq.setOpenid(PhoneUtil.getOpenid(LoginActivity.this));
                            loginThridReq.setPortrait(response.getProfile_image_url());
                            presenter.loginThrid(loginThridReq);
                        }
                    }

                    @Override
                    public void onWeiboException(WeiboException e) {
                        hideProgressDialog();
                        Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                hideProgressDialog();
                // When the session is invalid, the toast shows the bundle's "code" value, or an
                // empty string if it has none.
                String code = bundle.getString("code", "");
                Toast.makeText(LoginActivity.this, code, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            hideProgressDialog();
            Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
