package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served here; WeChat is not rebuilt): the app's handler of what WeChat hands to its wxapi.WXEntryActivity.
 */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
