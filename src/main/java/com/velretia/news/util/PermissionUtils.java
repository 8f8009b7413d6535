/*
 * Looks up a runtime permission by its request code. If the permission is already granted, it
 * reports this through a PermissionGrant callback; otherwise it starts Android's permission
 * request.
 */
package com.velretia.news.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for one runtime permission, picked by its request code (an index into PERMISSIONS).
 */
public class PermissionUtils {

    /**
     * The request code is the index into this array, so the order is fixed: inserting or moving an
     * entry changes which permission every existing code asks for. Valid codes are 0 to 8.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    /**
     * Tells grant at once when the permission is already held; otherwise asks, and the answer
     * reaches the activity's onRequestPermissionsResult under requestCode.
     */
    public static void requestPermission(Activity activity, int requestCode, PermissionGrant grant) {
        // A code outside 0 to 8 throws ArrayIndexOutOfBoundsException before any check is made.
        String permission = PERMISSIONS[requestCode];
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            // Called synchronously on the caller's thread, before requestPermission returns.
            grant.onPermissionGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }
}
