/*
 * Static helpers the ad plugin shares: the source tag written into request bodies, the screen
 * orientation, and home-screen shortcuts that open the installer for a downloaded apk. The source
 * tag lives in a static field that only getSourceMsg sets, so request bodies built before that
 * call carry an empty source. Adding and deleting a shortcut both build their broadcast through
 * shortcut, so the two carry the same name and the same installer intent.
 */
package com.selletec.th.plug.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

public class CommonUtils {
	/** Where the ads are shown from: the configuration given to initSDK, else the package name. */
	public static String sourceMsg = "";

	public static String getSourceMsg(Context context, String configData) {
		sourceMsg = (configData == null || "".equals(configData)) ? context.getPackageName() : configData;
		Logger.d("CommonUtils", "source: " + sourceMsg);
		return sourceMsg;
	}

	/** true in portrait, false in landscape. */
	public static boolean getScreenOrientation(Context context) {
		// Every orientation other than landscape, undefined and square included, counts as
		// portrait.
		return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	/** Whether the launcher already has a shortcut with this title. */
	public static boolean hasShortcut(Context context, String name) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(
					Uri.parse("content://com.android.launcher.settings/favorites?notify=true"),
					new String[] { "title" }, "title=?", new String[] { name }, null);
			// The query asks the launcher's settings provider for rows with this title; a null
			// cursor or any exception, such as a missing provider, answers false.
			return c != null && c.getCount() > 0;
		} catch (Exception e) {
			return false;
		} finally {
			if (c != null)
				c.close();
		}
	}

	/** The shortcut opens the installer for the downloaded apk. */
	private static Intent shortcut(String action, String apkPath, String name) {
		Intent open = new Intent(Intent.ACTION_VIEW);
		open.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		Intent intent = new Intent(action);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
		return intent;
	}

	public static void delShortcut(Context context, String apkPath, String name) {
		context.sendBroadcast(shortcut("com.android.launcher.action.UNINSTALL_SHORTCUT", apkPath, name));
	}

	public static void addShortcut(Context context, String apkPath, String name, Bitmap icon) {
		Intent intent = shortcut("com.android.launcher.action.INSTALL_SHORTCUT", apkPath, name);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		// With duplicate set to false, the launcher is asked not to add a second shortcut with the
		// same name.
		intent.putExtra("duplicate", false);
		context.sendBroadcast(intent);
	}
}
