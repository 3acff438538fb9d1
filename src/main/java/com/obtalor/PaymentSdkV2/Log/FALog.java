/*
 * Sends info-level messages to the Android log under the fixed tag FALog.
 */
package com.obtalor.PaymentSdkV2.Log;

import android.util.Log;

public class FALog {
	public static boolean DEBUG = false;

	public static void i(String msg) {
		Log.i("FALog", msg);
	}
}
