/*
 * Shares a web page link to WeChat, either to a chat or to the timeline, with a thumbnail image.
 * The static regist call must run first: it stores the context, creates and registers the WeChat
 * API object, and builds the Volley queue that share later uses. share builds the message, then
 * sends it either at once with the launcher icon or after an asynchronous image download.
 */
package com.velretia.sharelib;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * 微信分享
 */
public class WxShare {

    // 微信分享
    public static IWXAPI wxApi;
    /**
     * Context, API and queue are static, so every WxShare instance uses the ones set by the most
     * recent regist call.
     */
    private static Context context;
    private static RequestQueue queue;

    public static void regist(Context mContext, String APP_ID) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        context = mContext;
        wxApi = WXAPIFactory.createWXAPI(context, APP_ID, true);
        wxApi.registerApp(APP_ID);

        queue = Volley.newRequestQueue(context);
    }

    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * imgUrl must not be null, because equals is called on it. The chat scene gets both title and
     * description; the timeline scene gets only the title.
     */
    public void share(boolean isToFriend, String title, String content, String shareUrl, String imgUrl) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        final WXMediaMessage msg = new WXMediaMessage(webpage);

        if (isToFriend) { // 朋友
            msg.title = title;
            msg.description = content;
        } else { // 朋友圈
            msg.title = title;
        }

        // The literal "app" selects the bundled launcher icon as the thumbnail and merges content
        // into the title for both scenes: title "A" with content "B" gives "A B".
        if (imgUrl.equals("app")) {
            msg.title = title + " " + content;
            msg.thumbData = Util.inputStreamToByte(context.getResources().openRawResource(R.drawable.ic_launcher));

            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction tag is just "true" or "false", so repeated shares to the same scene
            // carry the same tag.
            req.transaction = "" + isToFriend;
            req.message = msg;
            req.scene = isToFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        } else {
            ImageRequest request = new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    msg.thumbData = Util.bmpToByteArray(response, true);

                    final SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "" + isToFriend;
                    req.message = msg;
                    req.scene = isToFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

                    wxApi.sendReq(req);
                }
            }, 150, 200, Bitmap.Config.ARGB_4444, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // When the download fails, the message is still sent, just without thumbData.
                    final SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "" + isToFriend;
                    req.message = msg;
                    req.scene = isToFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

                    wxApi.sendReq(req);
                }
            });
            // The request runs asynchronously, so share returns before either listener sends the
            // message.
            queue.add(request);
        }
    }
}
