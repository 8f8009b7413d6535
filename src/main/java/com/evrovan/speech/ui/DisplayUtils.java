package com.evrovan.speech.ui;

import android.content.Context;

public class DisplayUtils {

	public static int scaleByDpi(int dpi, int value) {
		// Unlisted dpi values, including 480, return the value unchanged.
		switch (dpi) {
		case 240:
			value /= 2;
			break;
		case 320:
			value = value * 3 / 4;
			break;
		case 160:
			value /= 3;
			break;
		case 120:
			value /= 4;
			break;
		}

		return value;
	}

	public static int getDensityDpi(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		int dpi = 240;
		// 1.5 is tested before the 1.0–2.0 range so it maps to 240, not 160. Densities below 0.75
		// keep the default 240.
		if (density == 1.5) {
			dpi = 240;
		} else if (density >= 1.0f && density < 2.0f) {
			dpi = 160;
		} else if (density >= 0.75 && density < 1.0f) {
			dpi = 120;
		} else if (density >= 2.0f && density < 3.0f) {
			dpi = 320;
		} else if (density >= 3.0f) {
			dpi = 480;
		}
		return dpi;
	}

	/**
	 * Converts density independent pixels to device specific pixels.
	 *
	 * @param context
	 *            Context to get resources and device specific display metrics
	 * @param dp
	 *            A value in dp (density independent pixels) unit
	 * @return The value in pixels, rounded to the nearest integer
	 */
	public static int dpToPx(Context context, float dp) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example, 5
	    // dp at density 1.5 is 7.5 + 0.5, which gives 8.
	    return (int) (dp * scale + 0.5f);
	}
}
