/*
 * Shows msg as a short toast; Toast needs a looper thread such as the UI thread.
 */
package com.selletec.th.plug.down.utils;

import android.content.Context;
import android.widget.Toast;

public class SimpleUtils {
	public static void ToastDialog(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
