package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ Connect SDK (not served here; the QQ service is not rebuilt): the
 * listener that a QQ login, profile request or share answers.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
