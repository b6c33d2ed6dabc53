package cn.ralrara.best.sdk.android;

import android.util.Log;

/** Logs the framework's and the channel's messages under one tag. */
public class RalraRaLogger {
	private static final String TAG = "RalraRa";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
