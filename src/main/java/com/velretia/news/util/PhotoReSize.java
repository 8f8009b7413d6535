/*
 * Writes a smaller JPEG copy of an image file into the app's cache folder. It first reads only the
 * image bounds and picks a power-of-two sample size for a cheap decode. It then scales exactly, so
 * that the longer side is at most maxSize.
 */
package com.velretia.news.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a photo for upload: the copy written to the cache folder fits in maxSize by maxSize
 * pixels.
 */
public class PhotoReSize {

    private Context context;

    public PhotoReSize(Context context) {
        this.context = context;
    }

    public File reSize(File source, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // loaded.
        BitmapFactory.decodeFile(source.getPath(), options);
        int sample = 1;
        // Doubles the sample while the next halving would still be at least maxSize. For a
        // 4000-pixel side and maxSize 1000, the sample goes to 2 (2000), then to 4 (1000), then
        // stops, since 4000/8 = 500.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        // Capped at 1, so a small image is never enlarged; a 1000-pixel side with maxSize 800
        // gives a scale of 0.8.
        float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
        // The same source name maps to the same cache file, so a later call overwrites the earlier
        // copy.
        File file = new File(context.getCacheDir(), "resize_" + source.getName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return file;
    }
}
