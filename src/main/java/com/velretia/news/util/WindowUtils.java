/*
 * Keeps a single shared PopupWindow slot and lets the Back handling close it first.
 */
package com.velretia.news.util;

import android.widget.PopupWindow;

/**
 * Holds the popup window that is shown over the screens; Back closes it before anything else.
 */
public class WindowUtils {

    private static PopupWindow popupWindow;

    /**
     * Closes the popup if one shows. Returns true when there was none, so Back may go on.
     */
    public static boolean hidePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // Cleared so that a second Back press finds nothing and returns true.
            popupWindow = null;
            return false;
        }
        return true;
    }
}
