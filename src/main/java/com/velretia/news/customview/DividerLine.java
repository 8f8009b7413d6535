/*
 * Reserves size pixels below every row in getItemOffsets and paints that gap in onDraw, so the
 * line sits in the space the layout leaves empty. Size stays 0 and the paint keeps its default
 * color until the setters are called.
 */
package com.velretia.news.customview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of size pixels in color under each row of a vertical list.
 */
public class DividerLine extends RecyclerView.ItemDecoration {

    private int size;
    private Paint paint = new Paint();

    public void setSize(int size) {
        this.size = size;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Each rectangle runs the row's full width from its bottom edge down by size, which
            // matches the offset reserved above.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
        }
    }
}
