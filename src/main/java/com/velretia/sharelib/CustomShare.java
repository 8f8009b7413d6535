/*
 * Routes one share request to the chosen platform. WeChat goes through WxShare with a flag for
 * chat or Moments. QQ goes through a Tencent instance with a Bundle of title, summary, link and
 * optional image. Sina Weibo gets title, text and link posted as one status. regist must run
 * before any Weibo share, because the Weibo calls use the app key it stores; a valid kept token is
 * reused, and otherwise single sign-on runs first and the new valid token is saved before posting.
 */
package com.velretia.sharelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Shares a link to WeChat (chat or Moments), QQ or Sina Weibo. A QQ result goes to the given
 * listener; a WeChat result reaches wxapi.WXEntryActivity, and a Weibo post that went through is
 * announced, like a WeChat share, with the share_article_success broadcast.
 */
public class CustomShare {
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String SINA_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String ACTION_SHARE_SUCCESS = "share_article_success";

    /**
     * Null until regist runs; it is then used for every Weibo sign-in and post, whichever instance
     * makes them.
     */
    private static String sinaAppKey;

    /**
     * Registers the app with WeChat and keeps the Sina app key; runs once at application start.
     */
    public static void regist(Context context, String wechatAppId, String sinaKey) {
        WxShare.regist(context, wechatAppId);
        sinaAppKey = sinaKey;
    }

    /**
     * imgUrl "app" stands for the app's own icon.
     */
    public void share(SharePlatform platform, Activity activity, String title, String content,
                      String url, String imgUrl, IUiListener listener) {
        switch (platform) {
            case WXCHAT:
                // The boolean tells WxShare the WeChat target: true for WXCHAT, false for
                // WXCHAT_FRIDEND.
                new WxShare().share(true, title, content, url, imgUrl);
                break;
            case WXCHAT_FRIDEND:
                new WxShare().share(false, title, content, url, imgUrl);
                break;
            case QQ:
                Bundle params = new Bundle();
                params.putString("title", title);
                params.putString("summary", content);
                params.putString("targetUrl", url);
                // For "app", no imageUrl key is put in the bundle at all.
                if (!"app".equals(imgUrl)) {
                    params.putString("imageUrl", imgUrl);
                }
                // A Tencent instance is created with the application context on every QQ share,
                // and QQ's outcome is reported to listener.
                Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext()).shareToQQ(activity, params, listener);
                break;
            case SINA:
                // Weibo receives one plain text, with the three parts joined by single spaces.
                shareToSina(activity, title + " " + content + " " + url);
                break;
        }
    }

    /**
     * Posts the text as a Weibo status, signing in to Weibo first when no valid token is kept.
     */
    private void shareToSina(final Activity activity, final String text) {
        Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(activity);
        // A valid kept token skips the sign-in screen entirely.
        if (token.isSessionValid()) {
            postStatus(activity, token, text);
            return;
        }
        new SsoHandler(activity, new AuthInfo(activity, sinaAppKey, SINA_REDIRECT_URL, ""))
                .authorize(new WeiboAuthListener() {
                    @Override
                    public void onComplete(Bundle values) {
                        Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(values);
                        // Only a valid token is saved, so a bad sign-in never replaces the kept
                        // one.
                        if (newToken.isSessionValid()) {
                            AccessTokenKeeper.writeAccessToken(activity, newToken);
                            postStatus(activity, newToken, text);
                        } else {
                            Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onWeiboException(WeiboException e) {
                        Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(activity, R.string.share_cancel, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void postStatus(final Activity activity, Oauth2AccessToken token, String text) {
        new StatusesAPI(activity, sinaAppKey, token).update(text, new RequestListener() {
            @Override
            public void onComplete(String response) {
                Toast.makeText(activity, R.string.share_success, Toast.LENGTH_SHORT).show();
                // The same action WXEntryActivity sends after a WeChat share, so one receiver
                // hears both.
                activity.sendBroadcast(new Intent(ACTION_SHARE_SUCCESS));
            }

            @Override
            public void onWeiboException(WeiboException e) {
                Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
