/*
 * Keeps one headers list that it passes by reference to each WrapAdapter it creates, so headers
 * added after setAdapter still show once the wrapper is notified.
 */
package com.velretia.news.customview.warprecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header views above its rows: the adapter set is wrapped in a WrapAdapter,
 * which getAdapter returns and which must be told of changes.
 */
public class WrapRecyclerView extends RecyclerView {

    private List<View> headers = new ArrayList<View>();

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(new WrapAdapter(headers, adapter));
    }

    @Override
    public WrapAdapter getAdapter() {
        return (WrapAdapter) super.getAdapter();
    }

    public void addHeaderView(View view) {
        headers.add(view);
        // Before any setAdapter there is nothing to refresh; the header waits in the list until
        // the adapter is wrapped.
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }
}
