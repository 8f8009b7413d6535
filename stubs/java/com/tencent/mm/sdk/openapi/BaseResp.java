package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served here; WeChat is not rebuilt): WeChat's answer to a request.
 */
public abstract class BaseResp {
    public static final int ERR_OK = 0;

    public int errCode;
    public String transaction;
}
