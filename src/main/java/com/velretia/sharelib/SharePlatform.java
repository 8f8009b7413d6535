/*
 * Share targets that CustomShare.share switches on.
 */
package com.velretia.sharelib;

/**
 * 分享平台: a WeChat chat, WeChat Moments, QQ and Sina Weibo.
 */
public enum SharePlatform {
    WXCHAT,
    WXCHAT_FRIDEND,
    QQ,
    SINA
}
