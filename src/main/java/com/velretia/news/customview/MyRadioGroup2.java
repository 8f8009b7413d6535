/*
 * Draws a 2 dp bar, 7 dp above the bottom of a radio group, two thirds of one child's width and
 * centred in it. onScroll() moves its left edge x with page scrolling, and setCheck() shows or
 * hides it through the paint alpha.
 */
package com.velretia.news.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.velretia.news.R;
import com.velretia.news.util.TextSizeUtil;

public class MyRadioGroup2 extends RadioGroup {
    private Paint paint = new Paint();
    private float x = 0;
    private int color = R.color.color_white;
    private boolean isTheme;

    public MyRadioGroup2(Context context) {
        super(context);
    }

    public MyRadioGroup2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public boolean isTheme() {
        return isTheme;
    }

    public void setTheme(boolean theme) {
        isTheme = theme;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Keeps a hidden bar hidden, since applying the color resets the paint alpha.
        boolean hidden = paint.getAlpha() == 0;
        paint.setColor(getResources().getColor(color));
        if (hidden) {
            paint.setAlpha(0);
        }
        // With width 900 and three children, each child is 300 px, so the bar starts at 50 and is
        // 200 px wide, leaving 50 px on either side.
        if (x == 0) {
            x = (getWidth() / getChildCount() / 3 / 2);
        }
        canvas.drawRect(x, getHeight() - TextSizeUtil.dip2px(9), x + (getWidth() / getChildCount() / 3 * 2), getHeight() - TextSizeUtil.dip2px(7), paint);

    }

    public void onScroll(int position, float positionOffset, int positionOffsetPixels) {
        // Zero offsets leave x unchanged; position 1 with offset 0.5 gives 300 + 150 + 50 = 500
        // for the same sizes.
        if (positionOffset != 0) {

            x = (getWidth() * (position) / getChildCount()) + (getWidth() * positionOffset / getChildCount()) + (getWidth() / getChildCount() / 3 / 2);
            invalidate();
        }
    }

    public void setCheck(boolean isCheck) {
        if (isCheck) {
            paint.setAlpha(255);
        } else {
            paint.setAlpha(0);
        }
        invalidate();
    }


}
