package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ Connect SDK (not served here): the error of a QQ request. The
 * stand-in never fails, so nothing makes one.
 */
public class UiError {
    public String errorMessage;
}
