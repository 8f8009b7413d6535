/*
 * A periodic task that turns the wave view's volume into a bottom-clipped level image and reruns
 * itself every 50 ms through the view's handler.
 */
package com.evrovan.speech.ui;

import android.graphics.drawable.ClipDrawable;
import android.view.Gravity;

class LevelUpdater implements Runnable {
        final WaveView layout;

        LevelUpdater(WaveView layout) {
                this.layout = layout;
        }

        @Override
        public void run() {
                // maps the volume range 0.15..1.0 onto 8 level steps
                int index = (int) ((layout.volume - 0.15f) / 0.85f * 8);
                // Clamps the step to 0..8, because volumes below 0.15 give negative values and
                // volumes above 1.0 give values over 8. For example, 0.5 gives 0.35/0.85*8 ≈ 3.29,
                // which is cut to 3.
                index = Math.min(Math.max(0, index), 8);
                // The drawable is rebuilt only when the step differs from the one last applied.
                if (index != layout.currentLevel) {
                        layout.levelView.setImageDrawable(new ClipDrawable(
                                        DrawableLoader.loadDensityDrawable(layout.context, "speak_now_level5.png"),
                                        Gravity.BOTTOM, ClipDrawable.VERTICAL));
                        ClipDrawable drawable = (ClipDrawable) layout.levelView
                                        .getDrawable();
                        switch (index) {
                        case 0:
                                drawable.setLevel(0);
                                break;
                        default:
                                // Steps 1 to 8 map to levels 5000 through 9998; for example, step
                                // 3 gives 5000+2*714=6428.
                                drawable.setLevel(5000 + (index - 1) * 714);
                                break;
                        }
                        layout.currentLevel = index;
                }

                // Reposts itself every time, so it keeps running until it is removed from the
                // handler.
                layout.handler.postDelayed(layout.levelUpdater, 50);
        }
}
