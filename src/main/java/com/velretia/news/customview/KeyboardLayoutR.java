/*
 * Works the same way as KeyboardLayout, for screens that need a RelativeLayout root: a shrink in
 * height is reported as KEYBOARD_STATE_SHOW and a growth as KEYBOARD_STATE_HIDE.
 */
package com.velretia.news.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The RelativeLayout form of KeyboardLayout: tells its listener when the soft keyboard shows or
 * hides, seen as the layout shrinking or growing in height.
 */
public class KeyboardLayoutR extends RelativeLayout {

    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_SHOW = -3;

    private onKybdsChangeListener listener;

    public interface onKybdsChangeListener {
        void onKeyBoardStateChange(int state);
    }

    public KeyboardLayoutR(Context context) {
        super(context);
    }

    public KeyboardLayoutR(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnkbdStateListener(onKybdsChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout has oldh 0 and is skipped, and an unchanged height sends nothing. A
        // shrink from 1200 to 700 px reports SHOW. Its constants and listener type are its own,
        // separate from KeyboardLayout's.
        if (listener != null && oldh != 0 && h != oldh) {
            listener.onKeyBoardStateChange(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
        }
    }
}
