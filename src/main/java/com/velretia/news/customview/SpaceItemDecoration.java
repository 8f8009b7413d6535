/*
 * Converts dp to pixels with the view's display density each time it is used, reserves that space
 * below every row from noDividerCount on, and draws the space as a line only when a Paint exists.
 * Under a GridLayoutManager the same space also goes on the right of each cell.
 */
package com.velretia.news.customview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space between the rows of a list (and between the cells of a grid), in dp. With a color it is
 * drawn as a divider line, which may start spaceLeft dp in; the first noDividerCount rows get
 * none.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private float space;
    private Paint paint;
    private int spaceLeft;
    private int noDividerCount;

    public SpaceItemDecoration() {
        this(1, "#eeeeee");
    }

    /**
     * Leaves paint null, so this form only makes gaps and onDraw draws nothing.
     */
    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    public SpaceItemDecoration(float space, String color) {
        this.space = space;
        paint = new Paint();
        paint.setColor(Color.parseColor(color));
    }

    public void setSpaceLeft(int spaceLeft) {
        this.spaceLeft = spaceLeft;
    }

    public void setNoDividerCount(int noDividerCount) {
        this.noDividerCount = noDividerCount;
    }

    private float px(View view, float dp) {
        return dp * view.getResources().getDisplayMetrics().density;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adapter positions below noDividerCount get no space at all; with the default 0, every
        // row gets some.
        if (parent.getChildAdapterPosition(view) < noDividerCount) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Offsets round up, so a fraction of a pixel still leaves room: 1dp at density 2.75 is
        // 2.75 px, which gives 3.
        int size = (int) Math.ceil(px(view, space));
        int right = parent.getLayoutManager() instanceof GridLayoutManager ? size : 0;
        outRect.set(0, 0, right, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) < noDividerCount) {
                continue;
            }
            // The line starts spaceLeft dp in from the row's left edge and covers the unrounded
            // space height under the row.
            c.drawRect(child.getLeft() + px(child, spaceLeft), child.getBottom(), child.getRight(),
                    child.getBottom() + px(child, space), paint);
        }
    }
}
