/*
 * Builds the camera's target file: makes sure a tuku folder exists on external storage, then names
 * the file IMG_ followed by the current milliseconds and .jpg, without creating the file itself.
 */
package com.velretia.news.tuku.util;

import android.os.Environment;

import java.io.File;

/**
 * Files for photos taken in the tuku section.
 */
public class PhotoUtil {

    /**
     * A new file in tuku/ on external storage for the camera to write the next photo to; each photo
     * gets its own name, so kept photos are not overwritten.
     */
    public static File initPhotoPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "tuku");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
