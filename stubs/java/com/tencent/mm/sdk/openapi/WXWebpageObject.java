package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served here; WeChat is not rebuilt): a shared web page link.
 */
public class WXWebpageObject {
    public String webpageUrl;
}
