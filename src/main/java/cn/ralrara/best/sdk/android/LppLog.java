package cn.ralrara.best.sdk.android;

import android.util.Log;

/** Logs under the "lpp" tag that the channel's pay path also uses. */
public class LppLog {
	public static void i(String msg) {
		Log.i("lpp", msg);
	}
}
