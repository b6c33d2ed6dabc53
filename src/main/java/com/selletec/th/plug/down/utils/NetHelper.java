/*
 * Reads connectivity through THDownManager's static context, so that context must be set before
 * the first call. No active network counts as not Wi-Fi.
 */
package com.selletec.th.plug.down.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selletec.th.plug.main.THDownManager;

public class NetHelper {
	/** Whether the active network of THDownManager's context is a connected Wi-Fi. */
	public static boolean isWifi() {
		ConnectivityManager cm = (ConnectivityManager) THDownManager.mcontext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
