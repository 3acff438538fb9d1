// Stand-in for fxlib's FAUtil: a small working replacement.
package com.fxlib.util.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class FAUtil {
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
