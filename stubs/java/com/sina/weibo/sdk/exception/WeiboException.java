package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk, not served here; Weibo is not rebuilt): a failed Weibo request. The stand-in never fails, so nothing throws one.
 */
public class WeiboException extends RuntimeException {
}
