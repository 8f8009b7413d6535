/*
 * Pixel and text-size helpers: one converts dp using the system display density, and the other
 * walks a view tree to undo the user's font scale on every TextView.
 */
package com.velretia.news.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TextSizeUtil {

    public static float dip2px(float dip) {
        return dip * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Takes the system font scale back out of every text under view, so that large system fonts
     * do not break the fixed layouts.
     */
    public static void resetSize(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            DisplayMetrics metrics = view.getResources().getDisplayMetrics();
            // getTextSize is in pixels and already includes scaledDensity, so multiplying by
            // density/scaledDensity leaves the dp-based size. For example, 30px at density 2 and
            // scaledDensity 3 becomes 20px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    textView.getTextSize() * metrics.density / metrics.scaledDensity);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Recursion reaches TextViews at any depth; other leaf views are left alone.
                resetSize(group.getChildAt(i));
            }
        }
    }
}
