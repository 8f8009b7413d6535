/*
 * Byte helpers for images: one reads a stream fully and the other compresses a Bitmap to JPEG.
 */
package com.velretia.sharelib;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Turns images into the bytes of a WeChat thumbnail.
 */
public class Util {

    /**
     * Reads the stream to its end and closes it; a read error gives the bytes read so far.
     */
    public static byte[] inputStreamToByte(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        int len;
        try {
            // Copies up to 2048 bytes per pass until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 out of 100. Recycle only when the caller no longer needs bmp, since a
        // recycled bitmap cannot be drawn again.
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
