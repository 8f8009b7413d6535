/*
 * Paints a stepped waveform of recent audio samples into an ImageView. The samples are averaged in
 * 200-sample segments, and the resulting bars alternate above and below a baseline. drawWaveform
 * first releases any earlier bitmap through clearImage, then draws onto a new bitmap sized to the
 * parent's width and the view's height.
 */
package com.evrovan.speech.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.nio.ShortBuffer;

public class WaveformRenderer {
	private static int averageAmplitude(ShortBuffer buffer, int position,
			int segment, int samplesPerSegment) {
		int index = position + segment * samplesPerSegment;
		int end = index + samplesPerSegment;
		int sum = 0;
		while (index < end) {
			sum += Math.abs(buffer.get(index++));
		}
		// Returns the integer mean of absolute sample values; it reads by index, so the buffer's
		// position is unchanged.
		return sum / samplesPerSegment;
	}

	public static void clearImage(ImageView view) {
		if(view != null) {
			BitmapDrawable bd = (BitmapDrawable) view.getDrawable();
			if (bd != null) {
				bd.setCallback(null);
				if (bd.getBitmap() != null && !bd.getBitmap().isRecycled()) {
					// Recycling releases the old bitmap's pixel memory before the view drops its
					// reference to it.
					bd.getBitmap().recycle();
				}
			}
			view.setImageDrawable(null);
			view.setImageBitmap(null);
		}
	}

	public static void drawWaveform(ShortBuffer buffer, int recording,
			int seekPosition, ImageView view) {
		View parentView = (View) view.getParent();
		int width = parentView.getWidth();
		int height = view.getHeight();

		// Returns early before layout, while the sizes are still zero.
		if(width <= 0 || height <= 0) {
			return;
		}

		clearImage(view);
		Bitmap bm = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bm);

		Paint paint = new Paint();
		paint.setColor(0xff888888);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		// Applied after setColor, so alpha 144 replaces the colour's full alpha.
		paint.setAlpha(144);
		paint.setPathEffect(new CornerPathEffect(3));

		int remaining = buffer.remaining();
		int stop = seekPosition == 0 ? remaining : Math.min(seekPosition,
					remaining);
		int start = recording - 2000;
		if(start < 0) start = 0;
		// The window starts 2000 samples before the recording position. For example, recording
		// 5000 with 8000 samples remaining gives start 3000, stop 8000 and 25 segments.
		int size = (stop - start) / 200;

		float seriesLength = 1f * width / size;

		int base = height / 2 - 8;
		Path path = new Path();

		canvas.translate(0, base);
		path.moveTo(0, 0);

		float x = 0, y;
		for (int i = 0; i < size; ++i) {
			// The sign alternates per segment, so every other bar is drawn below the baseline.
			float factor = (i & 1) == 0 ? -1 : 1;
			// With height 100 the base is 42; an average of 3276 scales to about 50 and is capped
			// at 42.
			y = factor * Math.min(base, averageAmplitude(buffer, start, i, 200) * height * 0.00015258789f);
			path.lineTo(x, y);
			x += seriesLength;
			path.lineTo(x, y);
		}
		// Narrow steps get a thinner stroke; for example, a step width of 2.5 gives a stroke width
		// of 2.
		if(seriesLength > 4) {
			paint.setStrokeWidth(3);
		} else {
			paint.setStrokeWidth(Math.max(1, (int) (seriesLength - 0.05)));
		}
		canvas.drawPath(path, paint);

		view.setBackgroundDrawable(null);
		view.setImageBitmap(bm);
		view.setVisibility(View.VISIBLE);
	}
}
