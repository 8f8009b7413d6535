/*
 * Draws a 2 dp indicator bar along the bottom of a radio group and moves it with page scrolling.
 * onScroll() computes the bar's left edge x, and onDraw() paints from there. In theme mode the bar
 * is a third of one child's width and centred in it; otherwise it spans the whole child.
 * setCheck() shows or hides the bar through the paint alpha.
 */
package com.velretia.news.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.velretia.news.R;
import com.velretia.news.util.TextSizeUtil;

public class MyRadioGroup extends RadioGroup {
    private Paint paint = new Paint();
    private float x = 0;
    /**
     * Holds a color resource id, which onDraw() resolves, so setColor() takes an id as well.
     */
    private int color = R.color.color_primary;
    private boolean isTheme;

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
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
        // Applying the color resets the paint alpha, so a bar hidden by setCheck(false) is set
        // hidden again afterwards.
        boolean hidden = paint.getAlpha() == 0;
        paint.setColor(getResources().getColor(color));
        if (hidden) {
            paint.setAlpha(0);
        }
        if (isTheme) {
            // Before any scroll x is 0, so the theme bar starts a third into the first child: a
            // width of 900 with three children gives a 100 px bar from 100 to 200. With no
            // children the integer division throws.
            if (x == 0) {
                x = (getWidth() / getChildCount() / 3);
            }
            canvas.drawRect(x, getHeight() - TextSizeUtil.dip2px(2), x + (getWidth() / getChildCount() / 3), getHeight(), paint);

        } else {
            canvas.drawRect(x, getHeight() - TextSizeUtil.dip2px(2), x + (getWidth() / getChildCount()), getHeight(), paint);
        }

    }

    public void onScroll(int position, float positionOffset, int positionOffsetPixels) {
        // A zero offset leaves x as it is; in theme mode, width 900, three children, position 1
        // and offset 0.5 give 300 + 150 + 100 = 550.
        if (positionOffset != 0) {

            if (isTheme) {
                x = (getWidth() * (position) / getChildCount()) + (getWidth() * positionOffset / getChildCount()) + (getWidth() / getChildCount() / 3);
            } else {
                x = (getWidth() * (position) / getChildCount()) + (getWidth() * positionOffset / getChildCount());
            }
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
