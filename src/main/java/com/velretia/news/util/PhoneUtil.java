/*
 * Small helpers for the device and phone numbers: a mobile-number check, the Settings.Secure
 * ANDROID_ID and the build's model name.
 */
package com.velretia.news.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.regex.Pattern;

public class PhoneUtil {

    /**
     * Anchored at both ends, so exactly eleven digits match; a twelfth digit or a leading space
     * fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
     */
    public static boolean isMobileNumber(String phone) {
        return MOBILE.matcher(phone).matches();
    }

    /**
     * The device id the servers know this phone by.
     */
    public static String getOpenid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }
}
