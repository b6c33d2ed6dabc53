package com.selletec.th.plug.down.picturecache;

import android.os.Build;

public class Utils {
	/** Before Froyo, reusing a keep-alive connection could corrupt the next response. */
	public static void disableConnectionReuseIfNecessary() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}
}
