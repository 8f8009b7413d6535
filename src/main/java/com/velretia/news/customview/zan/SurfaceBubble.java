/*
 * Animates bubbles on a transparent SurfaceView with a Runnable that reposts itself: addBubble
 * stores a bubble in view coordinates and starts the loop if it is idle, and each frame clears the
 * surface, moves the bubbles up and fades them. The loop stops once the list is empty. init has to
 * be called first to make the surface see-through and put it on top.
 */
package com.velretia.news.customview.zan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The like bubbles over the barrage: each addBubble lets a pink bubble rise from a screen point
 * and fade out.
 */
public class SurfaceBubble extends SurfaceView {

    private static final int FRAME_MS = 16;

    private final List<float[]> bubbles = new ArrayList<float[]>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Keeps a second loop from being posted while one is already running.
     */
    private boolean running;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            drawFrame();
            if (bubbles.isEmpty()) {
                // The frame that removed the last bubble has already cleared and posted the
                // surface, so the surface ends blank.
                running = false;
            } else {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public SurfaceBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes the surface see-through and lays it over the views below.
     */
    public void init() {
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        paint.setColor(Color.rgb(0xe6, 0x00, 0x84));
    }

    public void addBubble(int rawX, int rawY) {
        int[] location = new int[2];
        // Raw touch coordinates are relative to the screen; subtracting this view's screen
        // position gives canvas coordinates.
        getLocationOnScreen(location);
        // x, y, alpha
        bubbles.add(new float[]{rawX - location[0], rawY - location[1], 255});
        if (!running) {
            running = true;
            post(frame);
        }
    }

    private void drawFrame() {
        float radius = 12 * getResources().getDisplayMetrics().density;
        Canvas canvas = getHolder().lockCanvas();
        // lockCanvas can return null while the surface isn't ready; bubbles still move and expire
        // in that case, they just aren't drawn.
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        Iterator<float[]> it = bubbles.iterator();
        while (it.hasNext()) {
            float[] bubble = it.next();
            bubble[1] -= 4;
            // At 4 px up and 6 alpha down per frame, a bubble starting at 255 is drawn for 42
            // frames (the last at alpha 3), rising 168 px, and is removed on the 43rd frame,
            // roughly 0.7 s at 16 ms per frame.
            bubble[2] -= 6;
            if (bubble[2] <= 0) {
                it.remove();
            } else if (canvas != null) {
                paint.setAlpha((int) bubble[2]);
                canvas.drawCircle(bubble[0], bubble[1], radius, paint);
            }
        }
        if (canvas != null) {
            getHolder().unlockCanvasAndPost(canvas);
        }
    }
}
