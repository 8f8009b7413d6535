/*
 * Connects JiangquanFragment's three view fields to their views and later clears them. The
 * constructor looks up each required view by id in the source view and assigns it to the target.
 * unbind nulls those fields and the stored target, and may be called only once.
 */
package com.velretia.news.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velretia.news.R;

/**
 * 奖券
 */
public class JiangquanFragment_ViewBinding implements Unbinder {
    private JiangquanFragment target;

    @UiThread
    public JiangquanFragment_ViewBinding(JiangquanFragment target, View source) {
        this.target = target;

        target.layout = Utils.findRequiredViewAsType(source, R.id.llayout_fragment_jiangquan, "field 'layout'", LinearLayout.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout_fragment_jiangquan, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.refresh_recycler_jiangquan, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JiangquanFragment target = this.target;
        // A second unbind finds the target already cleared and throws instead of silently
        // succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout = null;
        target.swipeRefreshLayout = null;
        target.recyclerView = null;
    }

}
