/*
 * A recognizer status panel that stacks a level image, a spinner and a waveform image in one
 * relative layout over a nine-patch background. The constructor creates the children, adds them,
 * and only then sets its background and its own layout params. LevelUpdater reads volume,
 * currentLevel, levelView, handler and context directly and reposts itself through the shared
 * handler. updateWave hands the audio buffer to WaveformRenderer, which paints the waveform image.
 */
package com.evrovan.speech.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.nio.ShortBuffer;

public class WaveView extends RelativeLayout {
	Context context;
	Handler handler;
	ImageView levelView;
        private ProgressBar progressBar;
        private ImageView waveView;
        private final float minVolume = 0.15f;
        private final float maxVolume = 1f;
        private final int levelSteps = 8;
        /**
         * Written by setVolume and read by LevelUpdater each time it runs.
         */
        public float volume = 0f;
        /**
         * The last step LevelUpdater applied; because it starts at 0, a first volume that maps to
         * step 0 leaves the image unchanged.
         */
        int currentLevel = 0;

	public WaveView(Context context, Handler handler) {
		super(context);
                this.context = context;
		this.handler = handler;
		initLevelView();
		initProgressBar();
                initWaveView();
                addChildViews();
		initBackground();
	}
        
        private void initLevelView() {
                levelView = new ImageView(context);
                levelView.setId(2);
                levelView.setBackgroundDrawable(	
			DrawableLoader.loadDensityDrawable(context, "speak_now_level0.png"));
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		levelView.setLayoutParams(params);
        }
        
        private void initProgressBar() {
                progressBar = new ProgressBar(context, null,
                                android.R.attr.progressBarStyle);
                progressBar.setId(3);

                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                progressBar.setLayoutParams(layoutParams);
        }
        
        private void initWaveView() {
                waveView = new ImageView(context);
                waveView.setId(1);
		LayoutParams params = new LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Aligns the waveform's top and bottom with view id 2, the level image, so the waveform
		// matches that image's height while filling the width.
		params.addRule(RelativeLayout.ALIGN_TOP, 2);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, 2);
		waveView.setLayoutParams(params);
        }
        
        private void initBackground() {
		setBackgroundDrawable(DrawableLoader.loadNinePatch(context,
				"dialog_wave_bg.9.png"));
		int left = DisplayUtils.dpToPx(context, 6f);
		int right = DisplayUtils.dpToPx(context, 6f);
		int vertical = DisplayUtils.dpToPx(context, 5f);
		// Set after the nine-patch background so the patch's own padding does not replace these
		// values.
		setPadding(left, vertical, right, vertical);
		
		// These LinearLayout params take effect when this view's parent is a LinearLayout.
		LinearLayout.LayoutParams layoutParams =
			new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int top = DisplayUtils.dpToPx(context, 3f);
		int bottom = DisplayUtils.dpToPx(context, 2f);
		int margin = DisplayUtils.dpToPx(context, 2f);
		int marginRight = DisplayUtils.dpToPx(context,0f);
		layoutParams.setMargins(margin, top, marginRight, bottom);	
		setLayoutParams(layoutParams);
        }
        
        private void addChildViews() {
                // Later children draw over earlier ones, so the waveform image lies above the
                // spinner, and the spinner above the level image.
                addView(levelView);
                addView(progressBar);
                addView(waveView);
        }
        
        /**
         * Returns the runnable created by the field initializer, which runs before the constructor
         * body.
         */
        public Runnable getLevelUpdater() {
                return levelUpdater;
        }
        
        public void setVolume(float volume) {
                this.volume = volume;
        }
        
        /**
         * A null name clears the foreground image and a null bgName clears the background. Hiding
         * uses INVISIBLE, so the image keeps its space in the layout.
         */
        public void updateLevelImage(String name, String bgName, boolean visible) {
		if(name != null)
			levelView.setImageDrawable(DrawableLoader.loadDensityDrawable(context, name));
		else {
			levelView.setImageDrawable(null);
		}
			
		if(bgName != null) {
			levelView.setBackgroundDrawable(DrawableLoader.loadDensityDrawable(context, bgName));
		} else {
			levelView.setBackgroundDrawable(null);
		}

		if(visible) {
			levelView.setVisibility(View.VISIBLE);
		} else {
			levelView.setVisibility(View.INVISIBLE);
		}
	}
        
        /**
         * INVISIBLE hides the spinner but keeps its layout space.
         */
        public void setProgressVisible(boolean visible) {
                if(visible) {
                        progressBar.setVisibility(View.VISIBLE);
                } else {
                        progressBar.setVisibility(View.INVISIBLE);
                }
        }
        
        /**
         * With visible false the waveform is hidden; with visible true and a null buffer nothing
         * changes. sampleCount is passed as the recording position and the buffer's capacity as
         * the seek position, which limits how far the drawing reads.
         */
        public void updateWave(boolean visible, ShortBuffer audioBuffer, int sampleCount) {
                if(!visible) {
                        waveView.setVisibility(View.INVISIBLE);
                } else if(audioBuffer!= null) {
			WaveformRenderer.drawWaveform(audioBuffer,
				sampleCount,
				audioBuffer.capacity(), 
				waveView);
		}
        }
        
        /**
         * Created here so that getLevelUpdater and LevelUpdater's own reposting both use this
         * single runnable.
         */
        public Runnable levelUpdater = new LevelUpdater(this);
}
