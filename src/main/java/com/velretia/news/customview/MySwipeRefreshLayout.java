/*
 * A SwipeRefreshLayout whose spinner uses the primary color resource and which declines to start
 * nested scrolls while a refresh is running; otherwise it behaves as its parent class.
 */
package com.velretia.news.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import com.velretia.news.R;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    public MySwipeRefreshLayout(Context context) {
        super(context);
        setColorSchemeResources(R.color.color_primary);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(R.color.color_primary);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Returning false means the layout receives none of the child's nested scroll events
        // during this refresh.
        if (isRefreshing()) {
            return false;
        }
        return super.onStartNestedScroll(child, target, nestedScrollAxes);
    }
}
