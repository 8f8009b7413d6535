/*
 * Loads drawables from the app's assets. One method reads a nine-patch image and takes its padding
 * from the image's chunk; the other picks a plain image by screen density and targets the
 * display's density. Both methods print I/O failures and return null in that case.
 */
package com.evrovan.speech.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

public class DrawableLoader {
	/**
	 * Reads a little-endian 32-bit int at off: the bytes 01 00 00 00 give 1.
	 */
	private static int color(byte[] arr, int off) {
		return arr[off + 0] & 0xff | (arr[off + 1] & 0xff) << 8
				| (arr[off + 2] & 0xff) << 16 | (arr[off + 3] & 0xff) << 24;
	}

	public static Drawable loadNinePatch(Context context, String name) {
		Drawable nd = null;
		Rect rect = new Rect();
		try {
			InputStream is = context.getAssets().open(name);
			Bitmap bmp = BitmapFactory.decodeStream(is);
			is.close();
			// Plain images have no chunk and are wrapped as a bitmap drawable; a chunk that fails
			// the check leaves the result null.
			byte[] chunk = bmp.getNinePatchChunk();
			if (chunk == null) {
				nd = new BitmapDrawable(bmp);
			} else if (NinePatch.isNinePatchChunk(chunk)) {
				// The chunk stores its padding as little-endian ints at offsets 12 to 24, in the
				// order left, right, top, bottom.
				rect.left = color(chunk, 12);
				rect.right = color(chunk, 16);
				rect.top = color(chunk, 20);
				rect.bottom = color(chunk, 24);
				nd = new NinePatchDrawable(bmp, chunk, rect, null);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return nd;
	}

	private static String scaledName(int density, String fn) {
		// Cuts at the first match of the regex ".png", where the dot matches any character, then
		// appends a density suffix: "mic.png" at 320 dpi becomes "mic_xh.png", and unlisted
		// densities get "_h".
		fn = fn.split(".png")[0];
		switch (density) {
		default:
		case DisplayMetrics.DENSITY_HIGH: // 240
			fn += "_h";
			break;
		case 480:
			fn += "_xxh";
			break;
		case DisplayMetrics.DENSITY_XHIGH: // 320
			fn += "_xh";
			break;
		case DisplayMetrics.DENSITY_MEDIUM: // 160
			fn += "_m";
			break;
		case DisplayMetrics.DENSITY_LOW: //120
			fn += "_l";
			break;
		}
		return fn + ".png";
	}

	public static Drawable loadDensityDrawable(Context context, String name) {
		Drawable drawable = null;
		String fn = scaledName(DisplayUtils.getDensityDpi(context), name);
		try {
			drawable = new BitmapDrawable(context.getAssets().open(fn));
			// setTargetDensity is called through reflection; if the lookup or the call fails, the
			// drawable is still returned without it.
			java.lang.reflect.Method method = BitmapDrawable.class
					.getMethod("setTargetDensity", DisplayMetrics.class);
			method.invoke(drawable, context.getResources().getDisplayMetrics());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return drawable;
	}
}
