/*
 * Gathers the OS version and name and several Build fields into one string and logs it at error
 * level, but returns only the device build fingerprint.
 */
package com.midavik.campus.android.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneInfo {
	private static final String TAG = "PhoneInfo";

	public static String fetchTelStatus(Context cx) {
		TelephonyManager systemService = (TelephonyManager) cx
				.getSystemService(Context.TELEPHONY_SERVICE);
		
		String str = " ";
		
		str += "1" + System.getProperty("os.version");
		str += "\n,2" + System.getProperty("os.name");
		str += "\n,3" + System.getProperty("os.name");
		str += "\n,4" + Build.BOARD;
		str += "\n,5" + Build.BOOTLOADER;
		str += "\n,6" + Build.BRAND;
		str += Build.FINGERPRINT;
		str += "\n,8" + Build.PRODUCT;
		str += "\n,9" + Build.MODEL;
		
		Log.e(TAG,
				"str:"+str
				);
		
		// Only the fingerprint reaches the caller; the assembled string goes to the log alone.
		return Build.FINGERPRINT;
	}
}
