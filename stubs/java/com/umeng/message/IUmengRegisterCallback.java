package com.umeng.message;

/**
 * Stand-in for the Umeng push SDK (not served here; the push service is not rebuilt): the answer to
 * a push registration.
 */
public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
