/*
 * The activity the WeChat SDK opens with its result. onCreate hands the intent to the SDK, which
 * reports back through onResp, and the activity then finishes without showing anything. A
 * successful login starts a background thread that trades the login code for a token and then for
 * the profile over HTTP, always ending with the login broadcast. A failed login sends the same
 * action with no extras, and any other successful response is taken as a finished share.
 */
package com.velretia.news.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velretia.news.CustomApplication;
import com.velretia.news.util.Constants;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Receives WeChat's answers. A login's code is exchanged for the user's profile, which goes to
 * LoginActivity with the login_wechat broadcast (without it when the login failed); a share that
 * went through is announced with share_article_success.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String APP_SECRET_WECHAT = "YOUR_WECHAT_APP_SECRET";
    // Plain http like the app's other servers, so the JVM proxy setting reaches it when run here.
    private static final String URL_WECHAT_SNS = "http://api.weixin.qq.com/sns/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, CustomApplication.APP_ID_WECHAT, true);
        // handleIntent passes the result to this activity's onReq or onResp.
        api.handleIntent(getIntent(), this);
        // Finishing here leaves no screen behind; any further work runs on the thread started by
        // getUserInfo.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ERR_OK) {
                // The application context is handed on because the thread outlives this activity.
                getUserInfo(getApplicationContext(), ((SendAuth.Resp) resp).code);
            } else {
                sendBroadcast(new Intent(Constants.ACTION_LOGIN_WECHAT));
            }
        } else if (resp.errCode == BaseResp.ERR_OK) {
            sendBroadcast(new Intent(Constants.ACTION_SHARE_ARTICLE_SUCCESS));
        }
    }

    /**
     * Exchanges the code for an access token and open id, then reads the profile, off the main
     * thread.
     */
    private void getUserInfo(final Context context, final String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Constants.ACTION_LOGIN_WECHAT);
                // setPackage limits the broadcast to this app's own receivers.
                intent.setPackage(context.getPackageName());
                try {
                    OkHttpClient client = new OkHttpClient();
                    // The first reply carries access_token and openid. getString throws when
                    // either is missing, which lands in the catch and leaves the intent without
                    // the extra.
                    JSONObject token = new JSONObject(get(client, URL_WECHAT_SNS + "oauth2/access_token?appid="
                            + CustomApplication.APP_ID_WECHAT + "&secret=" + APP_SECRET_WECHAT + "&code=" + code
                            + "&grant_type=authorization_code"));
                    WXMsgResponse response = new Gson().fromJson(get(client, URL_WECHAT_SNS + "userinfo?access_token="
                            + token.getString("access_token") + "&openid=" + token.getString("openid")), WXMsgResponse.class);
                    // A profile without an openid is treated as a failure, so the wechat extra is
                    // left out.
                    if (response.getOpenid() != null) {
                        intent.putExtra("wechat", response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent whatever happened above, so the login side always hears back; only the
                // presence of the wechat extra signals success.
                context.sendBroadcast(intent);
            }
        }).start();
    }

    /**
     * A blocking network call, so it must run off the main thread, as getUserInfo does.
     */
    private static String get(OkHttpClient client, String url) throws IOException {
        return client.newCall(new Request.Builder().url(url).build()).execute().body().string();
    }
}
