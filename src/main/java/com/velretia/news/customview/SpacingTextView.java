/*
 * Applies letter spacing given in dp; before Lollipop the call does nothing.
 */
package com.velretia.news.customview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView with extra space between its letters.
 */
public class SpacingTextView extends TextView {

    public SpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * spacing is in dp.
     */
    public void setSpacing(float spacing) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setLetterSpacing takes ems, so the pixels are divided by the text size: 2dp at
            // density 3 is 6 px, and over 36 px text that gives about 0.17.
            setLetterSpacing(spacing * getResources().getDisplayMetrics().density / getTextSize());
        }
    }
}
