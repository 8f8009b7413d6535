package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served here; WeChat is not rebuilt). WeChat counts as installed and answers each request as for a user who agrees: it opens the
 * app's PACKAGE.wxapi.WXEntryActivity with the answer, which handleIntent hands to the app's
 * handler; a sign-in answer carries a code derived from the app id, transaction and scope.
 */
public class WXAPIFactory {
    private static final String EXTRA_TYPE = "wxapi_stand_in_type";
    private static final String EXTRA_TRANSACTION = "wxapi_stand_in_transaction";
    private static final String EXTRA_CODE = "wxapi_stand_in_code";

    /**
     * checkSignature is ignored in this stub, unlike the WeChat SDK, where true makes it check the
     * WeChat app's signature before talking to it.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_TRANSACTION, req.transaction);
                if (req instanceof SendAuth.Req) {
                    String seed = appId + ":" + req.transaction + ":" + ((SendAuth.Req) req).scope;
                    intent.putExtra(EXTRA_TYPE, "auth")
                            .putExtra(EXTRA_CODE, UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", ""));
                } else {
                    intent.putExtra(EXTRA_TYPE, "message");
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                String type = intent.getStringExtra(EXTRA_TYPE);
                if (type == null) {
                    return false;
                }
                BaseResp resp;
                if (type.equals("auth")) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_CODE);
                    resp = auth;
                } else {
                    resp = new SendMessageToWX.Resp();
                }
                resp.errCode = BaseResp.ERR_OK;
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
