/*
 * Assembles a query string of the form im=...&pt=...&pn=...&sv=... from the subscriber ID, device
 * model, app version name and SDK level. buildQueryParams stores its context and telephony manager
 * in static fields before calling the getters, so getImsi and getVersionName read whatever the
 * latest call left there.
 */
package com.evrovan.speech.recognition;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class DeviceInfo {

	private static TelephonyManager telephonyManager;
	private static Context context;
	private static Class<?> cachedClass = null;
	private static Method cachedMethod = null;
	
	/**
	 * Below SDK level 23 the subscriber ID comes from the stored telephony manager; at 23 or
	 * above, with no manager, or when the manager returns null, the placeholder is returned.
	 */
	public static String getImsi() {

		// placeholder IMSI used whenever the real one cannot be read
		String imsi = "310260000000000";

		if (Build.VERSION.SDK_INT < 23) {
			if (telephonyManager == null) {
				imsi = "310260000000000";

			} else {

				imsi = telephonyManager.getSubscriberId();
				if (imsi == null) {
					imsi = "310260000000000";

				}

			}

		}

		return imsi;

	}

	public static int getSdkVersion() {
		int sdk_int = 0;

		try {
			sdk_int = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return sdk_int;
	}

	public static String getVersionName() {
		String version = null;

		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			logError(e.toString());
		}

		return version;
	}

	public static void logError(String e) {
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String buildQueryParams(Context ctx, TelephonyManager tm) {
		context = ctx;
		telephonyManager = tm;

		StringBuilder sb = new StringBuilder();
		sb.append("im=").append(getImsi()).append("&pt=").append(getDeviceModel())
				.append("&pn=").append(getVersionName())
				.append("&sv=").append(getSdkVersion());
		return sb.toString();
	}
}
