/*
 * Wraps the telephony and connectivity managers to describe the device's current network and
 * identity. getNetworkName() builds a label such as "wifi" or "mobile-13" from the active
 * connection, and classifyNetworkType() turns that label into a category. getNetworkGeneration()
 * gives the rate class that AudioRecorder uses. Missing managers yield fixed defaults instead of
 * errors.
 */
package com.evrovan.speech.recognizer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo {

	private TelephonyManager telephonyManager = null;
	private ConnectivityManager connectivityManager = null;
	
	public DeviceInfo(TelephonyManager phoneManager, ConnectivityManager connectivityManager) {
		this.telephonyManager = phoneManager;
		this.connectivityManager = connectivityManager;
	}
	
	/**
	 * Returns true if any reported network is CONNECTED. A null manager or array, or any exception
	 * during the scan, gives false.
	 */
	public static boolean isNetworkConnected(ConnectivityManager cmManager) {
		
		boolean flag = false;
		
		try {
		    if (cmManager != null) {
	  	        NetworkInfo[] info = cmManager.getAllNetworkInfo();
	  	        if (info != null) {
	  		        for (int i = 0; i < info.length; i++) {
	  		  	       if (info[i].getState() == NetworkInfo.State.CONNECTED) {
	  		  		       flag = true;
	  		  	       }
	  		        }
		    }
	      }
	    } catch (Exception e) {
	   	
    	}
	
	    return flag;
    }
	
	
	/**
	 * Used to check the validity of imei.
	 *  
	 * @param deviceId -- asked device id
	 * @return true -- valid, false -- invalid
	 */
	private boolean isValidDeviceId(String deviceId) {
		// Not null
		if (deviceId == null) {
			return false;
		}
		// imei is consisted of 15 digits
		Pattern p = Pattern.compile("\\d{15}");
		Matcher m = p.matcher(deviceId);
		// matches() requires the whole string to fit, so a 16-digit id fails this test.
		if (m.matches()) {
			return true;
		}
		// Maybe it is a 14-character hexadecimal id starting with a letter
	    p = Pattern.compile("[A-F][0-9A-F]{13}", Pattern.CASE_INSENSITIVE);
		m = p.matcher(deviceId);
		if (m.matches()) {
			return true;
		}
		// Maybe it is 8 hexadecimal characters or 11 digits
		p = Pattern.compile("([0-9A-F]{8})|\\d{11}", Pattern.CASE_INSENSITIVE);
		m = p.matcher(deviceId);
		if (m.matches()) {
			return true;
		}
		
		return false;
	}
    
	
	/**
	 * Returns 0 for an unknown network type and 3 for the listed UMTS, HSPA and EVDO types. Every
	 * other type gives 2, as does a missing telephony manager.
	 */
	public int getNetworkGeneration() {
		
		int generation = 2;
		
		if (this.telephonyManager != null) {
			switch (telephonyManager.getNetworkType()) {
			
			 case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			     generation = 0;
			     break;
             case TelephonyManager.NETWORK_TYPE_UMTS:
             case TelephonyManager.NETWORK_TYPE_HSDPA:
             case TelephonyManager.NETWORK_TYPE_HSPA:
             case TelephonyManager.NETWORK_TYPE_HSUPA:
             case TelephonyManager.NETWORK_TYPE_EVDO_0:
             case TelephonyManager.NETWORK_TYPE_EVDO_A:
            	 generation = 3;
            } 			
		}
		
		return generation;
	}
	

	/**
	 * Maps a getNetworkName() label to a category. It gives -1 for null, empty, "unknown" or any
	 * unrecognized label (including a bare "mobile-"), and 0 for "wifi". Mobile labels give 2 for
	 * the listed 3G types, 3 for LTE and 1 for other types. For example, "mobile-13" parses to
	 * NETWORK_TYPE_LTE and gives 3, while "mobile-3" (UMTS) gives 2.
	 */
	public int classifyNetworkType(String netName) {
		
		int category = -1;
		
		if (netName == null) {
			return category;
		}
		
		int len = netName.length();
		
		if (len == 0) {
			return category;
		}
		
		if (netName.equals("unknown")) {
			return category;
		}
		else if (netName.equals("wifi")) {
			category = 0;
		}
		else if (len > 7 && netName.substring(0, 7).equals("mobile-")) {
			
			// A suffix that is not a decimal integer makes parseInt throw NumberFormatException to
			// the caller.
			int netType = Integer.parseInt(netName.substring(7, netName.length()), 10);
			
			switch (netType) {
			
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				category = 2;
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				category = 3;
				break;
			default:
				category = 1;
			}
		}
		
		return category;		
	}
	
	
	/**
	 * Returns null when context is null. From API 23 (M) on, the ANDROID_ID setting is returned
	 * unchecked. Earlier releases use the telephony device id, replaced by a random 15-digit
	 * string when there is no telephony manager or the id fails isValidDeviceId().
	 */
	public String getDeviceId(Context context) {
		
		String deviceId = null;
		boolean flag = true;
		
		if (context != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			else {
			   
				if (this.telephonyManager != null) {
					deviceId = this.telephonyManager.getDeviceId();		   
				    flag = false;
				}
			
				if (flag || this.isValidDeviceId(deviceId) == false) {
			        // Seeded from System.nanoTime(), so each call yields a different id; this
			        // method does not keep it.
			        Random random = new Random(System.nanoTime());
			        StringBuffer idStrBuffer = new StringBuffer();
			        
			        for (int i = 0; i < 15; i++) {
			        	 idStrBuffer.append(String.valueOf(Math.abs(random.nextInt()) % 10));
			       
			        }
			       
			        deviceId = idStrBuffer.toString();
			   }
			}
		}
		
		return deviceId;
	}

	
	public int getNetworkType() {
	
		int networkType = 2;
		
		if (this.telephonyManager != null) {
			networkType = this.telephonyManager.getNetworkType();
		}
		
		return networkType;
	}
	
	/**
	 * Returns the active network's ConnectivityManager type (0 for TYPE_MOBILE, 1 for TYPE_WIFI),
	 * or -1 when no network is active. With no connectivity manager it returns 0.
	 */
	public int getActiveNetworkType() {
		
		int type = 0;
		
		if (this.connectivityManager != null) {
			if (this.connectivityManager.getActiveNetworkInfo() != null) {
			    type = this.connectivityManager.getActiveNetworkInfo().getType();
			}
			else {
			    type = -1;
			}
		}
		
		return type;
	}
	
	/**
	 * With no connectivity manager the type defaults to 0, so the label becomes "mobile-" plus the
	 * telephony type, or "mobile-2" when telephony is also missing. Only a missing active network
	 * or another connection type yields "unknown".
	 */
	public String getNetworkName() {
		
		String netName = "";
		
		int activeNetworkType = this.getActiveNetworkType();
		
		if (activeNetworkType == 1) {
		    netName = "wifi";
		}
		else if (activeNetworkType == 0) {
			int networkType = this.getNetworkType();
			netName = "mobile-" + networkType;
		}
		else {
		    netName = "unknown";
		}
		
		return netName;
	}
}
